/*
 * Compares two objects field by field through reflection and records each difference as an
 * EasyCompareDiff, and reads or writes fields located by field name or by the name in their
 * simpleframework @Attribute annotation. compareEasy builds a name-to-ReflectionResult map for
 * each side, either from IReflectionOverwrite or from getFieldsMap. It pairs the entries via
 * getCompareEntry and hands each pair to findDiffs, which recurses through maps and ITourEntry
 * lists by way of findDiffsInMap and findDiffsInTourEntryList. Differences land in two lists:
 * diffList for the caller, and localDiffs, which compareEasy appends to diffList and may pass to
 * the master. The attribute lookups search the object's own declared fields and then its
 * superclasses, stopping before Object.
 */
package de.obvitix.mobile.android.spedionapp.util.reflection;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IEasyComparable;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IEasyComparableWithLocalDiffs;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ITourEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.LazyLoadingReflectionCache;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.simpleframework.xml.Attribute;

public class ReflectionHelper {

    /**
     * Keys that findDiffs skips at every level of the comparison, whether they come from a field
     * name, a map key or a tour entry key.
     */
    private static List<String> KeysToIgnore = new ArrayList<>();

    static {
        KeysToIgnore.add("updatedValues");
        KeysToIgnore.add("messageHistoryList");
    }

    /**
     * Only keys present in the master's map are visited, so a field that exists only in
     * compareObject produces no diff, while a master field missing from compareObject is compared
     * against null. Returns false whenever diffList ends up non-empty, which includes entries the
     * caller put there before the call.
     */
    public static boolean compareEasy(Object compareMaster, Object compareObject, List<EasyCompareDiff> diffList) {

        Boolean result = true;

        HashMap compareObjectFields = new HashMap();
        if (compareObject instanceof IReflectionOverwrite) {
            compareObjectFields = ((IReflectionOverwrite) compareObject).getAllValuesWithFieldNameKey();
        } else {
            compareObjectFields = new HashMap<String, ReflectionResult>();
            getFieldsMap(compareObject, compareObject.getClass(), compareObjectFields, true);
        }

        HashMap compareMasterFields = new HashMap();

        if (compareMaster instanceof IReflectionOverwrite) {
            compareMasterFields = ((IReflectionOverwrite) compareMaster).getAllValuesWithFieldNameKey();
        } else {
            compareMasterFields = new HashMap<String, ReflectionResult>();
            getFieldsMap(compareMaster, compareMaster.getClass(), compareMasterFields, true);
        }

        ArrayList<EasyCompareDiff> localDiffs = new ArrayList<>();

        for (Object entry : compareMasterFields.entrySet()) {
            Map.Entry<String, ReflectionResult> masterEntry = (Map.Entry<String, ReflectionResult>) entry;
            // A missing key yields null here, which getCompareEntry leaves as a null ist value.
            ReflectionResult compareObjectEntry = (ReflectionResult) compareObjectFields.get(masterEntry.getKey());

            findDiffs(localDiffs, diffList, getCompareEntry(masterEntry, compareObjectEntry));
        }
        // Nested comparisons of IEasyComparableWithLocalDiffs values, map entries and tour entries
        // can write into localDiffs; appending here makes them part of the caller's list as well.
        diffList.addAll(localDiffs);

        // The master is told about its own diffs only when there is at least one.
        if (localDiffs.size() > 0 && compareMaster instanceof IEasyCompareListener) {
            ((IEasyCompareListener) compareMaster).setLocalDiffs(localDiffs);
        }

        if (diffList.size() > 0) {
            result = false;
        }

        return result;
    }

    /**
     * Classifies one soll/ist pair: both null records nothing, only soll set records Add, and only
     * ist set records Delete. Two non-null values are dispatched by kind in the order shown, with
     * plain equals as the last resort producing Update. Because the key check comes first, ignored
     * keys are skipped even inside maps and tour entry lists.
     */
    protected static void findDiffs(ArrayList<EasyCompareDiff> localDiffs, List<EasyCompareDiff> diffList, CompareEntry compareEntry) {
        if (KeysToIgnore.contains(compareEntry.key)) {
            return;
        }
        if (compareEntry.sollValue != null && compareEntry.istValue != null) {
            LogEx.v("compare: " + compareEntry.key + ", " + compareEntry.sollValue + ", " + (compareEntry.sollValue instanceof IEasyComparable));
            // Checked before plain IEasyComparable so that such values report into localDiffs
            // rather than diffList.
            if (compareEntry.sollValue instanceof IEasyComparableWithLocalDiffs) {
                LogEx.v("compare: easy local ");
                ((IEasyComparable) compareEntry.sollValue).compareEasy(compareEntry.istValue, localDiffs);
            } else if (compareEntry.sollValue instanceof IEasyComparable) {
                LogEx.v("compare: easy ");
                ((IEasyComparable) compareEntry.sollValue).compareEasy(compareEntry.istValue, diffList);
            } else if (CollectionHelper.isObjectListOfType(compareEntry.sollValue, ITourEntry.class) || CollectionHelper.isObjectListOfType(compareEntry.istValue, ITourEntry.class)) {
                findDiffsInTourEntryList(localDiffs, diffList, compareEntry);
            } else if (CollectionHelper.isObjectListOfType(compareEntry.sollValue, IEasyComparable.class) && CollectionHelper.isObjectListOfType(compareEntry.istValue, IEasyComparable.class)) {
                LogEx.v("compare: easy list ");
                try {
                    List<IEasyComparable> compareMasterList = (List<IEasyComparable>) compareEntry.sollValue;
                    List<IEasyComparable> compareObjectList = (List<IEasyComparable>) compareEntry.istValue;
                    // Unequal sizes give a single diff and skip element comparison. A longer
                    // master list gives Add and a longer compared list gives Delete; for example,
                    // sizes 3 and 2 give Add.
                    if (compareMasterList.size() != compareObjectList.size()) {
                        if (compareMasterList.size() < compareObjectList.size()) {
                            diffList.add(compareEntry.getDiffEntry(EasyCompareDiff.DiffType.Delete, "Lists have different size ; soll: " + compareMasterList.size() + ", ist:" + compareObjectList.size()));
                        } else {   //new element found
                            diffList.add(compareEntry.getDiffEntry(EasyCompareDiff.DiffType.Add, "Lists have different size; soll: " + compareMasterList.size() + ", ist:" + compareObjectList.size()));
                        }
                    } else {
                        for (int i = 0; i < compareMasterList.size(); i++) {
                            compareMasterList.get(i).compareEasy(compareObjectList.get(i), diffList);
                        }
                    }
                } catch (ClassCastException e) {
                    // A failed cast abandons only this key; the comparison of the remaining keys
                    // continues.
                    LogEx.e(e);
                }
            } else if (compareEntry.sollValue instanceof Map) {
                findDiffsInMap(localDiffs, diffList, compareEntry);
            } else {
                // Any other value, such as strings and boxed numbers, is compared with equals; for
                // example 5 against 6 records one Update.
                if (!compareEntry.sollValue.equals(compareEntry.istValue)) {
                    diffList.add(compareEntry.getDiffEntry(EasyCompareDiff.DiffType.Update, "Values are different"));
                }
            }
        } else if (compareEntry.sollValue != null && compareEntry.istValue == null) {
            diffList.add(compareEntry.getDiffEntry(EasyCompareDiff.DiffType.Add, "New value"));
        } else if (compareEntry.sollValue == null && compareEntry.istValue != null) {
            diffList.add(compareEntry.getDiffEntry(EasyCompareDiff.DiffType.Delete, "Delete Value"));
        }
    }

    /**
     * Compares two maps over the union of their keys, turning each key into a string for the diff
     * key and attribute name. A key found on one side only is compared against null and so yields
     * Add or Delete; for example soll {a=1} and ist {a=1, b=2} give no diff for a and a Delete for
     * b. Values recurse through findDiffs, so nested maps and comparables are handled the same
     * way.
     */
    protected static void findDiffsInMap(ArrayList<EasyCompareDiff> localDiffs, List<EasyCompareDiff> diffList, CompareEntry compareEntry) {
        Map soll = (Map) compareEntry.sollValue;
        Map ist = (Map) compareEntry.istValue;

        HashSet<Object> keys = new HashSet<>();
        keys.addAll(soll.keySet());
        keys.addAll(ist.keySet());

        for (Object key : keys) {
            Object sollVal = soll.get(key);
            Object istVal = ist.get(key);

            CompareEntry compare = new CompareEntry();
            compare.xmlAttributeName = compare.key = key + "";
            compare.sollValue = sollVal;
            compare.istValue = istVal;

            findDiffs(localDiffs, diffList, compare);
        }
    }

    /**
     * Pairs tour entries from both lists by their ID rather than by position, taking each ID from
     * the union only once. The diff key is the entry's simple class name plus an underscore and
     * the ID, for example an entry of class X with ID 7 gives X_7, with the class taken from the
     * master's entry when it has one. An ID present on one side only is compared against null and
     * yields Add or Delete.
     */
    protected static void findDiffsInTourEntryList(ArrayList<EasyCompareDiff> localDiffs, List<EasyCompareDiff> diffList, CompareEntry compareEntry) {
        List<ITourEntry> sollList = (List<ITourEntry>) compareEntry.sollValue;
        List<ITourEntry> istList = (List<ITourEntry>) compareEntry.istValue;

        HashSet<Long> ids = new HashSet<>();

        for (ITourEntry sympathie : sollList) {
            ids.add(sympathie.getID());
        }
        for (ITourEntry sympathie : istList) {
            ids.add(sympathie.getID());
        }

        // If an ID appears more than once in a list, only the first entry with that ID is
        // compared.
        for (Long id : ids) {
            ITourEntry compareMasterTourEntry = getToruEntryByID(sollList, id);
            ITourEntry compareObjectTourEntry = getToruEntryByID(istList, id);

            CompareEntry compare = new CompareEntry();

            if (compareMasterTourEntry != null) {
                compare.key = compareMasterTourEntry.getClass().getSimpleName() + "_" + id;
            } else {
                compare.key = compareObjectTourEntry.getClass().getSimpleName() + "_" + id;
            }
            compare.xmlAttributeName = compare.key;
            compare.sollValue = compareMasterTourEntry;
            compare.istValue = compareObjectTourEntry;

            findDiffs(localDiffs, diffList, compare);
        }
    }

    /**
     * Key, XML attribute name and soll value all come from the master's entry; the ist value stays
     * null when the compared object has no field of that name.
     */
    private static CompareEntry getCompareEntry(Object masterEntry, ReflectionResult compareObjectEntry) {
        CompareEntry compare = new CompareEntry();

        compare.key = (String) ((Map.Entry) masterEntry).getKey();
        compare.xmlAttributeName = ((ReflectionResult) ((Map.Entry) masterEntry).getValue()).xmlAttributeName;
        compare.sollValue = ((ReflectionResult) ((Map.Entry) masterEntry).getValue()).object;
        if (compareObjectEntry != null) {
            compare.istValue = compareObjectEntry.object;
        }

        return compare;
    }

    public static void getFieldsMap(Object object, Class<?> entityClass, HashMap<String, ReflectionResult> fields, boolean climbHierarchy) {
        Field[] declaredFields = entityClass.getDeclaredFields();
        AccessibleObject.setAccessible(declaredFields, true);

        for (Field field : declaredFields) {
            try {

                ReflectionResult reflectionResult = new ReflectionResult();
                reflectionResult.type = field.getType();
                reflectionResult.object = field.get(object);

                Attribute elementAnnotationAttribute = field.getAnnotation(Attribute.class);
                if (elementAnnotationAttribute != null)
                    reflectionResult.xmlAttributeName = elementAnnotationAttribute.name();

                fields.put(field.getName(), reflectionResult);

            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Recurses while the superclass itself has a superclass, so for C extends B extends
        // Object, C and B are read and Object is not.
        if (climbHierarchy && entityClass.getSuperclass().getSuperclass() != null) {
            Class<?> superClass = entityClass.getSuperclass();
            getFieldsMap(object, superClass, fields, climbHierarchy);
        }
    }

    /**
     * Builds a string of name:value; pairs for the declared fields of entityClass only, not its
     * superclasses, omitting null fields; for example a=1 and b=null give a:1;.
     */
    public static String getFieldsString(Object object, Class<?> entityClass) {
        StringBuffer pSB = new StringBuffer();
        Field[] fields = entityClass.getDeclaredFields();
        AccessibleObject.setAccessible(fields, true);
        for (Field field : fields) {
            if (field != null) {
                try {
                    if (field.get(object) != null) {
                        pSB.append(field.getName() + ":" + field.get(object).toString() + ";");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return pSB.toString();
    }

    /**
     * Linear search returning the first entry whose ID equals id, or null when none does.
     */
    private static ITourEntry getToruEntryByID(List<ITourEntry> sollList, Long id) {
        for (ITourEntry item : sollList) {
            if (item.getID().equals(id)) {
                return item;
            }
        }
        return null;
    }

    /**
     * getField sees only public fields, including inherited public ones; any failure, such as no
     * field of that name, is logged and gives null.
     */
    public static Object getValueByFieldName(Class<?> cls, Object object, String fieldName) {
        Field field;
        try {
            field = cls.getField(fieldName);
            return field.get(object);

        } catch (Exception e) {
            LogEx.e("Exception:", e);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Starts the attribute search at the object's runtime class.
     */
    public static Object getValueByXmlAttributeName(String xmlAttributeName, Object object, boolean searchFieldname) {
        return getValueByXmlAttributeName(xmlAttributeName, object, object.getClass(), searchFieldname);
    }

    /**
     * Looks the name up in the map the object provides keyed by XML attribute name; an absent key
     * gives null, the same as a stored null value.
     */
    public static Object getValueByXmlAttributeNameViaReflectionOverride(String xmlAttributeName, IReflectionOverwrite object) {
        HashMap<String, ReflectionResult> reflectionResultHashMap = object.getAllValuesWithXmlAttributeNameKey();

        Object result = null;

        if (reflectionResultHashMap.containsKey(xmlAttributeName)) {
            ReflectionResult reflectionResult = reflectionResultHashMap.get(xmlAttributeName);
            result = reflectionResult.object;
        }

        return result;

    }

    /**
     * Passes no cache, so the value comes from the object itself or from additionalData.
     */
    public static Object getValueByXmlAttributeNameWithAdditionalData(String xmlAttributeName, Object object, HashMap<String, String> additionalData, boolean searchFieldname) {
        return getValueByXmlAttributeNameWithAdditionalData(xmlAttributeName, object, additionalData, null, searchFieldname);
    }

    /**
     * Sets a field declared on c or, when c lacks it, on the nearest superclass that declares it,
     * at any visibility. NoSuchFieldException reaches the caller only after the search runs out of
     * superclasses; security, argument and access errors are logged and leave the field unchanged.
     */
    public static void setField(Class<?> c, Object object, String fieldName, Object fieldValue) throws NoSuchFieldException {
        Field field = null;
        try {
            field = c.getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(object, fieldValue);

        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            if (c.getSuperclass() != null)
                setField(c.getSuperclass(), object, fieldName, fieldValue);
            else
                throw e;
        } catch (IllegalArgumentException e) {
            LogEx.e("Exception:", e);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            LogEx.e("Exception:", e);
            e.printStackTrace();
        }
    }

    public static boolean setValueByXmlAttributeName(Object pInstance, String pAttributeName, Object pValue) {
        try {
            // Reflect.
            Field[] fields = pInstance.getClass().getFields();
            for (Field field : fields) {
                // Alter only the field with the given name.
                Attribute attribute = field.getAnnotation(Attribute.class);
                if (attribute != null && attribute.name().equals(pAttributeName)) {
                    if (pValue != null && field.getType() == Integer.class && pValue instanceof String) {
                        try {
                            int value = Integer.parseInt((String) pValue);
                            pValue = value;
                        } catch (Exception e) {
                            LogEx.e(e);
                        }
                    } else if (pValue != null && field.getType() == Double.class && pValue instanceof String) {

                        try {
                            double value = Double.parseDouble((String) pValue);
                            pValue = value;
                        } catch (Exception e) {
                            LogEx.e(e);
                        }
                    }
                    field.set(pInstance, pValue);
                    return true;
                }
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
        return false;
    }

    private static Object getValueByXmlAttributeName(String xmlAttributeName, Object object, Class<?> cls, boolean searchFieldname) {
        try {
            Field[] declaredFields = cls.getDeclaredFields();
            AccessibleObject.setAccessible(declaredFields, true);

            for (Field field : declaredFields) {
                Attribute annotation = field.getAnnotation(Attribute.class);
                if (annotation != null && (annotation.name().equals(xmlAttributeName) || (searchFieldname && annotation.name().equals("") && xmlAttributeName.equals(field.getName())))) {
                    return field.get(object);
                }
            }

            if (cls.getSuperclass() != null && cls.getSuperclass().getSuperclass() != null)
                return getValueByXmlAttributeName(xmlAttributeName, object, cls.getSuperclass(), searchFieldname);

        } catch (Exception e) {
            LogEx.e(e);
        }

        return null;
    }

    /**
     * A non-null reflectionCache is consulted instead of object, which is then not read at all;
     * otherwise an IReflectionOverwrite object supplies its own map and any other object is
     * searched by reflection. additionalData is used only when that lookup gives null; for example
     * a null result with additionalData {x=5} returns the string 5 for x.
     */
    public static Object getValueByXmlAttributeNameWithAdditionalData(String xmlAttributeName, Object object, HashMap<String, String> additionalData, LazyLoadingReflectionCache reflectionCache, boolean searcgFieldNameAsXmlAttribute) {

        Object result;

        if (reflectionCache != null) {
            result = ReflectionHelper.getValueByXmlAttributeNameViaReflectionOverride(xmlAttributeName, reflectionCache);
        } else {
            if (object instanceof IReflectionOverwrite) {
                result = ReflectionHelper.getValueByXmlAttributeNameViaReflectionOverride(xmlAttributeName, (IReflectionOverwrite) object);
            } else {
                result = ReflectionHelper.getValueByXmlAttributeName(xmlAttributeName, object, searcgFieldNameAsXmlAttribute);
            }
        }

        if (result == null && additionalData != null && additionalData.containsKey(xmlAttributeName)) {
            result = additionalData.get(xmlAttributeName);
        }

        return result;

    }

}
