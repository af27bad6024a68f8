/*
 * Groups workshop tests under a name and description and merges their data for display. Actions
 * and values are collected from each test in list order. Saved state is passed through every test
 * in turn, and each test's change events are forwarded to the category's own listeners through one
 * shared listener. hasAnyInfo decides whether the category produces any rows.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public abstract class AbstractWorkShopTestCategory extends AbstractWorkshoptestChangePublisher implements IWorkshopTestCategory {
    private String name;
    private String description;
    private List<IWorkshopTest> tests;

    /**
     * One instance is shared by all tests and re-publishes any test change as a change of the
     * whole category.
     */
    private final IWorkshopTestChangeListener testChangeListener = new IWorkshopTestChangeListener() {
        @Override
        public void onChange() {
            AbstractWorkShopTestCategory.this.notifyTestChangeListeners();
        }
    };

    /**
     * Column width given to key/value rows; subclasses may change it from the default of 1.
     */
    protected int keyValueSpanSize = 1;

    public AbstractWorkShopTestCategory(String name, String description) {
        setName(name);
        setDescription(description);
        tests = new ArrayList<>();
    }

    public AbstractWorkShopTestCategory(int nameId, int descriptionId, ContextWrapper context) {
        setName(context.getString(nameId));
        // Tab characters are stripped from the description resource text.
        setDescription(context.getString(descriptionId).replace("\t", ""));
        tests = new ArrayList<>();
    }

    /**
     * Only tests added here get the forwarding listener; a list passed to setTests is used as it
     * is.
     */
    @Override
    public void addTest(IWorkshopTest test) {
        tests.add(test);
        test.addListener(testChangeListener);
    }

    @Override
    public void finish() {
        for (IWorkshopTest test : getTests()) {
            test.finish();
        }
    }

    @Override
    public List<IWorkshopAction> getActions() {
        // Tests that return null actions are skipped; a new list is built on every call.
        ArrayList<IWorkshopAction> actions = new ArrayList<>();
        for (IWorkshopTest test : getTests()) {
            if (test.getActions() != null) {
                actions.addAll(test.getActions());
            }
        }
        return actions;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public int getKeyValueSpanSize() {
        return keyValueSpanSize;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public HashMap<Class<?>, WorkshopTestData> getSavedInstanceState(HashMap<Class<?>, WorkshopTestData> data) {
        // Each test adds its entry to the map and returns it, and that map is passed to the next
        // test, so the result holds the entries of all tests.
        for (IWorkshopTest test : getTests()) {
            data = test.getSavedInstanceState(data);
        }

        return data;
    }

    @Override
    public List<IWorkshopTest> getTests() {
        return tests;
    }

    @Override
    public LinkedHashMap<String, String> getValues() {
        // Merged in test order, so a later test's key overwrites an earlier one. Example: A gives
        // {"Speed":"10"} and B gives {"Speed":"20"}, which yields "Speed" → "20".
        LinkedHashMap<String, String> values = new LinkedHashMap<>();

        for (IWorkshopTest test : getTests()) {
            if (test.getValues() != null) {
                values.putAll(test.getValues());
            }
        }

        return values;
    }

    @Override
    public boolean hasAnyInfo() {
        // A non-null description alone is enough, so such a category still shows its title and
        // description; getValues and getActions rebuild their collections on every call.
        return getDescription() != null
                || (getValues() != null && getValues().size() > 0)
                || (getTests() != null && CollectionHelper.filter(getTests(), workshopTest -> workshopTest.getState() != WorkshopTestState.Hidden).size() > 0)
                || (getActions() != null && getActions().size() > 0);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public void setSavedInstanceState(HashMap<Class<?>, WorkshopTestData> data) {
        for (IWorkshopTest test : getTests()) {
            test.setSavedInstanceState(data);
        }
    }

    public void setTests(List<IWorkshopTest> tests) {
        this.tests = tests;
    }
}
