/*
 * Stand-in for the data binding runtime (androidx.databinding:databinding-runtime and
 * databinding-adapters, served only by Google's Maven repository). The app's data-bound layouts
 * come without the data binding compiler, so they must carry the tags it would write: the root
 * "layout/<name>_0", each bound view "binding_<index>".
 */
package androidx.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates and binds data-bound layouts.
 */
public class DataBindingUtil {

    private static final MergedDataBinderMapper sMapper = new MergedDataBinderMapper();
    private static DataBindingComponent sDefaultComponent = null;

    public static void setDefaultComponent(DataBindingComponent bindingComponent) {
        sDefaultComponent = bindingComponent;
    }

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent, boolean attachToParent,
            DataBindingComponent bindingComponent) {
        final View root = inflater.inflate(layoutId, parent, attachToParent);
        // attached to the parent, inflate returns the parent: the layout's root is its last child
        final View layoutRoot = attachToParent && parent != null ? parent.getChildAt(parent.getChildCount() - 1) : root;
        return bind(bindingComponent, layoutRoot, layoutId);
    }

    /**
     * Returns the binding the view already has, else creates it.
     *
     * @throws IllegalArgumentException if no module knows the layout
     */
    @SuppressWarnings("unchecked")
    public static <T extends ViewDataBinding> T bind(DataBindingComponent bindingComponent, View root, int layoutId) {
        final ViewDataBinding existing = ViewDataBinding.getBinding(root);
        if (existing != null) {
            return (T) existing;
        }
        final ViewDataBinding binding = sMapper.getDataBinder(bindingComponent, root, layoutId);
        if (binding == null) {
            throw new IllegalArgumentException("View is not a binding layout. Tag: " + root.getTag());
        }
        return (T) binding;
    }
}
