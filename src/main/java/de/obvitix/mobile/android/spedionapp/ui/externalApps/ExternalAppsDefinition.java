/*
 * Describes one external app entry read from XML through Simple XML annotations and turns it into
 * a launchable Intent. createBasicIntent tries several routes in a fixed order: component names,
 * package names, the configured action, an in-app class name and finally a dashboard module. It
 * returns the first route that resolves on the device, or null if none does.
 * createIntentWithAdditionals builds on that result, adds activity flags and extras, and wraps the
 * result in a StartExternalAppWithAdditionalsActivity intent when any extra value contains a
 * variable. The favourite flag is held only in memory and is not part of the XML.
 */
package de.obvitix.mobile.android.spedionapp.ui.externalApps;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcel;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.ui.telephone.IFavouritListEntry;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardModulToClassNameTranslator;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.AbstractWorkflowDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.externalApps.AppAvailabilityChecker;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ExternalAppsDefinition", strict = false)
public class ExternalAppsDefinition implements IFavouritListEntry, Serializable {

    /**
     * Read from the XML attribute; equals and hashCode use it as the entry's only identity.
     */
    @Attribute(required = false)
    private String name;

    /**
     * Package names that createBasicIntent tries in turn. The element may be missing from the XML,
     * in which case createBasicIntent creates the list on first use.
     */
    @ElementList(name="PackageNameList", entry="PackageName", inline=false, required = false)
    private List<String> intentPackageNameList;

    /**
     * A single package name that createBasicIntent merges into intentPackageNameList.
     */
    @Element(name = "PackageName", required = false)
    private String intentPackageName;

    /**
     * Key/value pairs that createIntentWithAdditionals puts on the intent as string extras.
     */
    @ElementList(name="Additionals", required = false)
    private List<ExternalAppsAdditional> externalAppsAdditionals;

    /**
     * Component names in "package/class" form, parsed by ComponentName.unflattenFromString.
     * Because the list is inline, repeated IntentName elements sit directly under the root.
     */
    @ElementList(entry = "IntentName", inline = true, required = false)
    private List<String> intentComponentNames;

    @Element(name = "Action", required = false)
    private ActionDefinition actionDef;

    /**
     * An activity class name resolved against the caller's package through setClassName(context,
     * ...).
     */
    @Element(name="ObvitixClassName", required = false)
    private String obvitixClassName;

    @Element(name="ObvitixModule", required = false)
    private String obvitixModule;

    /**
     * When true, createIntentWithAdditionals adds FLAG_ACTIVITY_SINGLE_TOP.
     */
    @Attribute(name = "useSingleTopFlag", required = false)
    private boolean useSingleTopFlag;

    /**
     * When true, createIntentWithAdditionals adds FLAG_ACTIVITY_CLEAR_TOP.
     */
    @Attribute(name = "useClearTopFlag", required = false)
    private boolean useClearTopFlag;

    /**
     * The constructors default this to true, so only an explicit false attribute hides the entry.
     */
    @Attribute(name = "visibleForUser", required = false)
    private boolean visibleForUser;

    /**
     * When true, ExternalAppsDefinitionList shows the entry only if createBasicIntent returns a
     * non-null intent.
     */
    @Attribute(name = "showOnlyIfInstalled", required = false)
    private boolean showOnlyIfInstalled;

    /**
     * Any non-null value, even an empty one, makes isPasswordProtected return true.
     */
    @Attribute(name = "password", required = false)
    private String password;

    /**
     * Entries with this flag are the ones ExternalAppsDefinitionList.getExternalAppsNoLoginNeeded
     * selects.
     */
    @Attribute(required = false)
    private boolean noLoginNeeded = false;

    /**
     * Has no XML annotation, so it is never read from or written to the definition XML.
     */
    private boolean isFavourit;

    /**
     * Used by the XML deserializer; the defaults set here remain in place when the matching
     * attributes are absent.
     */
    public ExternalAppsDefinition() {
        super();
        intentComponentNames = new ArrayList<>();
        useSingleTopFlag = false;
        useClearTopFlag = false;
        visibleForUser=true;
        showOnlyIfInstalled=false;
    }

    /**
     * The given list replaces the empty list created a few lines above, so a null argument leaves
     * intentComponentNames null.
     */
    public ExternalAppsDefinition(String name, List<String> intentComponentList) {
        super();
        intentComponentNames = new ArrayList<>();
        useSingleTopFlag = false;
        useClearTopFlag = false;
        visibleForUser=true;
        showOnlyIfInstalled=false;

        this.name = name;
        intentComponentNames = intentComponentList;
    }

    /**
     * Reads the name, then the component list, then the package name. Parcel values are
     * positional, so any writer must use this same order; every other field keeps its default.
     */
    private ExternalAppsDefinition(Parcel in) {
        intentComponentNames = new ArrayList<>();
        useSingleTopFlag = false;
        useClearTopFlag = false;
        visibleForUser=true;
        showOnlyIfInstalled=false;

        this.setName(in.readString());
        in.readStringList(intentComponentNames=new ArrayList<>());
        this.intentPackageName = in.readString();
    }


    /**
     * Equality is decided by name alone, so two entries with the same name but different targets
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if(!(o instanceof ExternalAppsDefinition))
            return false;

        ExternalAppsDefinition def = (ExternalAppsDefinition)o;

        return name.equals(def.name);
    }

    @Override
    public int hashCode() {

        // Derived only from name, which keeps it consistent with equals.
        return 17*31 + name.hashCode();
    }

    public String getName() {

        return name;
    }

    public String getIntentPackageName() {
        return intentPackageName;
    }


    public void setName(String name) {
        this.name = name;
    }



    public List<String> getIntentComponentNames() {
        return intentComponentNames;
    }

    /**
     * Fügt den ACTION-Teil zum übergebenen Intent hinzu
     */
    private Intent addActionToIntent(Intent intent) {
        // Without an action definition the intent is returned unchanged. With a non-empty URI, a
        // new Intent carrying the action and the URI replaces the one passed in, and categories
        // and type go onto that new intent. Callers must therefore use the return value.
        if(actionDef!=null) {
            String uriString = actionDef.getUri();

            intent.setAction(actionDef.getName());
            if(uriString != null && uriString.length()!=0) {
                Uri uri = Uri.parse(uriString);
                intent = new Intent(actionDef.getName(), uri);
            }
            if(actionDef.getCategories() != null) {
                for(String category : actionDef.getCategories()) {
                    intent.addCategory(category);
                }
            }
            // setDataAndType keeps any data already set; setType alone would clear it.
            if(actionDef.getType() != null)
                intent.setDataAndType(intent.getData(), actionDef.getType());
        }
        return intent;
    }

    /**
     * Erzeugt einen ersten ungeprüften Intent über Komponente, Paketname, Action, Klassenname oder Modul
     */
    public Intent createBasicIntent(Context context) {
        // First route: for each installed component name, build a MAIN intent, apply the action
        // definition and set the explicit component. The first one that succeeds is returned; an
        // exception is logged and the next name is tried.
        for(String compName: getIntentComponentNames())
        {
            boolean zAppInstalled = AppAvailabilityChecker.isAppInstalledWithName(compName, context.getPackageManager());
            if(zAppInstalled){
                Intent intent = null;
                try{
                    intent = addActionToIntent(new Intent(Intent.ACTION_MAIN));
                    intent.setComponent(ComponentName.unflattenFromString(compName));
                    return intent;
                } catch(Exception e) {
                    LogEx.e("Exception at start External App with Component", e);
                }
            }
         }
        // The list stays on the object, and the contains check adds intentPackageName only once,
        // even across repeated calls.
        if(intentPackageNameList == null)
            intentPackageNameList = new ArrayList<String>();
        if(intentPackageName != null && !intentPackageNameList.contains(intentPackageName))
            intentPackageNameList.add(intentPackageName);

        for(String packageName : intentPackageNameList) {
            if (packageName != null && packageName.length() > 0)
            {
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and the loop then moves to the next name.
                Intent existingIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);

                if (existingIntent != null) {
                    return existingIntent;
                }
            }
        }

        // Wenn im vorgenommenen Eintrag der Name der Action eingetragen ist, kann man hier den Intent erzeugen
       if(getActionDef() != null) {
           try {
               Intent intent = new Intent();
               intent = addActionToIntent(intent);
               // The action intent is returned only if some installed app handles it; otherwise
               // the class-name and module routes are tried.
               boolean zAppInstalledWithAction = AppAvailabilityChecker.isAppInstalledWithAction(intent, context.getPackageManager());
               if(zAppInstalledWithAction)
                   return intent;
           } catch (Exception e) {
               LogEx.e("Excpetion at start External App with Action", e);
           }
       }

        // Wenn im vorgenommenen Eintrag der Name der Activity eingetragen ist, kann man hier den Intent erzeugen
        if(obvitixClassName != null) {
            Intent obvitixLeaf = new Intent();
            obvitixLeaf.setClassName(context, obvitixClassName);
            // MATCH_DEFAULT_ONLY resolution confirms the class is a real activity before the
            // intent is returned.
            List<ResolveInfo> intentActivities = context.getPackageManager().queryIntentActivities(obvitixLeaf, PackageManager.MATCH_DEFAULT_ONLY);
            if(intentActivities.size() > 0)
            {
                return obvitixLeaf;
            }
        }

        if(obvitixModule != null) {
            // A null result means the translator knows no intent for this module, and the route is
            // skipped.
            Intent moduleIntent=ExtendedDashboardModulToClassNameTranslator.getIntentForModule(obvitixModule,context);
            if(moduleIntent!=null)
            {
                List<ResolveInfo> intentActivities = context.getPackageManager().queryIntentActivities(moduleIntent, PackageManager.MATCH_DEFAULT_ONLY);
                if(intentActivities.size() > 0)
                {
                    return moduleIntent;
                }
            }
        }



        // Reached when no route resolves. ExternalAppsDefinitionList treats this null as "not
        // installed".
        return null;
    }

    /**
     * Erzeugt einen Intent mit den spezifizierten Additionals
     * Falls einer der Additionals Platzhalter enthält, die in deren Wert aufgelöst werden müssen (Bsp: shiptToCountry), wird ein
     * Intent auf ein Activity der App zurückgegeben, bei dem die Additionals aufgelöst werden
     * @param context Wenn es sich im eine AbstractWorkflowDataServiceClient handelt, werden die Platzhalter ersetzt
     */
    public Intent createIntentWithAdditionals(Context context) {
        Intent intent = createBasicIntent(context);
        if(intent != null) {
            // Flags and extras are applied only when a base intent exists; otherwise null is
            // returned unchanged.
            if(useSingleTopFlag)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            if(useClearTopFlag)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if(externalAppsAdditionals != null) {
                boolean containsPlaceholders = false;

                for(ExternalAppsAdditional additional : externalAppsAdditionals) {
                    try {
                        if(additional.setAsIntentUriData) {
                            // setData would clear the MIME type set by the action definition, so
                            // setDataAndType passes the current type back in.
                            intent.setDataAndType(Uri.parse(additional.getValue()), intent.getType());
                        }
                        // The value is also put as a string extra, whether or not it was used as
                        // data.
                        intent.putExtra(additional.getKey(), additional.getValue());
                        // The OR keeps the flag true once any single value contains a variable.
                        containsPlaceholders |= XmlValueBaseFormater.containsAnyVariable(additional.getValue());
                    } catch (Exception e) {
                        // A failing additional is logged and skipped; the remaining ones are still
                        // applied.
                        LogEx.e(e);
                    }
                }
                if(containsPlaceholders) {
                    // The flags and extras stay on the inner intent stored as EXTRA_INTENT; the
                    // outer intent only targets this app's own activity.
                    Intent pack = new Intent(context, StartExternalAppWithAdditionalsActivity.class);
                    pack.putExtra("EXTRA_INTENT", intent);
                    if(context instanceof AbstractWorkflowDataServiceClient) {
                        pack.putExtra("EXTRA_TOUR_XML_ATTRIBUTE_SELECTOR_PARAMETERS", ((AbstractWorkflowDataServiceClient)context).getTourXmlAttributeSelectorParameters());
                    }
                    intent = pack;
                }
            }
        }

        return intent;
    }

    public ActionDefinition getActionDef() {
        return actionDef;
    }

    public void setActionDef(ActionDefinition actionDef) {
        this.actionDef = actionDef;
    }

    @Override
    public boolean isFavourit() {
        return isFavourit;
    }

    @Override
    public void setFavourit(boolean favourit) {
        isFavourit = favourit;
    }

    public boolean isVisibleForUser() {
        return visibleForUser;
    }

    public boolean isShowOnlyIfInstalled() {
        return showOnlyIfInstalled;
    }

    /**
     * Only a null password counts as unprotected; an empty attribute still requires entering the
     * empty string.
     */
    public boolean isPasswordProtected()
    {
        return password != null;
    }

    public boolean isNoLoginNeeded() {
        return noLoginNeeded;
    }

    public void setIntentComponentNames(List<String> intentComponentNames) {
        this.intentComponentNames = intentComponentNames;
    }

    public void setIntentPackageNameList(List<String> intentPackageNameList) {
        this.intentPackageNameList = intentPackageNameList;
    }

    public String getPassword() {
        return password;
    }
}
