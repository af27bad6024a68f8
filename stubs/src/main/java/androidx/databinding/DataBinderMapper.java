/*
 * Stand-in for the data binding runtime (androidx.databinding:databinding-runtime and
 * databinding-adapters, served only by Google's Maven repository). The app's data-bound layouts
 * come without the data binding compiler, so they must carry the tags it would write: the root
 * "layout/<name>_0", each bound view "binding_<index>".
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

/**
 * Creates the binding class of a layout of one module.
 */
public abstract class DataBinderMapper {

    /**
     * @return the binding, or null if the layout is not one of this module
     */
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /**
     * @return the mappers of the modules this one depends on
     */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
