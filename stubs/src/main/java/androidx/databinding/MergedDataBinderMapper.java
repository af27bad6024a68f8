/*
 * Stand-in for the data binding runtime (androidx.databinding:databinding-runtime and
 * databinding-adapters, served only by Google's Maven repository). The app's data-bound layouts
 * come without the data binding compiler, so they must carry the tags it would write: the root
 * "layout/<name>_0", each bound view "binding_<index>".
 */
package androidx.databinding;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the mappers of all modules in turn. The mapper of a module is the class
 * "<resource package>.DataBinderMapperImpl"; it is loaded, with its dependencies, when a layout of
 * that package is bound for the first time.
 */
class MergedDataBinderMapper extends DataBinderMapper {

    private final List<DataBinderMapper> mappers = new CopyOnWriteArrayList<>();
    private final Set<Class<? extends DataBinderMapper>> mapperClasses = new HashSet<>();
    private final Set<String> loadedPackages = new HashSet<>();

    synchronized void addMapper(DataBinderMapper mapper) {
        if (mapperClasses.add(mapper.getClass())) {
            mappers.add(mapper);
            for (DataBinderMapper dependency : mapper.collectDependencies()) {
                addMapper(dependency);
            }
        }
    }

    private synchronized void loadMapperOf(Context context, int layoutId) {
        final String pkg;
        try {
            pkg = context.getResources().getResourcePackageName(layoutId);
        } catch (Resources.NotFoundException e) {
            return;
        }
        if (loadedPackages.add(pkg)) {
            try {
                addMapper((DataBinderMapper) Class.forName(pkg + ".DataBinderMapperImpl").getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                // a package without data-bound layouts
            }
        }
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        loadMapperOf(view.getContext(), layoutId);
        for (DataBinderMapper mapper : mappers) {
            final ViewDataBinding binding = mapper.getDataBinder(bindingComponent, view, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views.length > 0) {
            loadMapperOf(views[0].getContext(), layoutId);
        }
        for (DataBinderMapper mapper : mappers) {
            final ViewDataBinding binding = mapper.getDataBinder(bindingComponent, views, layoutId);
            if (binding != null) {
                return binding;
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (DataBinderMapper mapper : mappers) {
            final int layoutId = mapper.getLayoutId(tag);
            if (layoutId != 0) {
                return layoutId;
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        for (DataBinderMapper mapper : mappers) {
            final String name = mapper.convertBrIdToString(id);
            if (name != null) {
                return name;
            }
        }
        return null;
    }
}
