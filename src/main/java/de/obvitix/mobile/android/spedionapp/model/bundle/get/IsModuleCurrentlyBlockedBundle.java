/*
 * Tells whether a module is currently blocked, along with a class name and an action string to
 * start. These three values travel in an Android Bundle on top of the base class's entries, and
 * buildBundle and buildObject use matching literal keys.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.bundle.IBuildableBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;

public class IsModuleCurrentlyBlockedBundle extends AbstractGetBundle {

    // what to do if this bundles boolean is true
    private String actionToStart;
    private String classToStart;

    /**
     * This is a primitive field, so the Boolean arguments of the constructors and setBlocked are
     * unboxed, and passing null throws NullPointerException.
     */
    private boolean isBlocked;

    @Override
    public Bundle buildBundle() {
        Bundle bundle = super.buildBundle();
        bundle.putBoolean("isBlocked", isBlocked());
        bundle.putString("classToStart", getClassToStart());
        bundle.putString("actionToStart", getActionToStart());
        return bundle;
    }

    @Override
    public IBuildableBundle buildObject(Bundle bundle) {
        // Returns whatever the base buildObject returns. An absent isBlocked key reads as false,
        // and absent strings read as null.
        IBuildableBundle buildObject = super.buildObject(bundle);
        setBlocked(bundle.getBoolean("isBlocked"));
        setClassToStart(bundle.getString("classToStart"));
        setActionToStart(bundle.getString("actionToStart"));
        return buildObject;
    }

    public IsModuleCurrentlyBlockedBundle() {
        bundleIdentifyer = 1051;
        dataType = DataType.INFO;
    }

    /**
     * Each of these constructors runs the no-argument one first, so the identifier and data type
     * are set before the values.
     */
    public IsModuleCurrentlyBlockedBundle(Boolean isBlocked) {
        this();
        setBlocked(isBlocked);
    }

    public IsModuleCurrentlyBlockedBundle(String classToStart) {
        this();
        setClassToStart(classToStart);
    }

    public IsModuleCurrentlyBlockedBundle(String classToStart, Boolean isBlocked) {
        this();
        setClassToStart(classToStart);
        setBlocked(isBlocked);
    }

    public String getActionToStart() {
        return actionToStart;
    }

    public String getClassToStart() {
        return classToStart;
    }

    public Boolean isBlocked() {
        return isBlocked;
    }

    public void setActionToStart(String actionToStart) {
        this.actionToStart = actionToStart;
    }

    public void setClassToStart(String classToStart) {
        this.classToStart = classToStart;
    }

    public void setBlocked(Boolean isBlocked) {
        this.isBlocked = isBlocked;
    }

    @Override
    public void visit(IGetBundleVisitor getBundleVisitor) {
        getBundleVisitor.visit(this);
    }
}
