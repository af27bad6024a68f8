/*
 * Stand-in for the data binding runtime (androidx.databinding:databinding-runtime and
 * databinding-adapters, served only by Google's Maven repository). The app's data-bound layouts
 * come without the data binding compiler, so they must carry the tags it would write: the root
 * "layout/<name>_0", each bound view "binding_<index>".
 */
package androidx.databinding;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An Observable that tells its callbacks about changed properties.
 */
public class BaseObservable implements Observable {

    private final transient List<OnPropertyChangedCallback> callbacks = new CopyOnWriteArrayList<>();

    @Override
    public void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * @param fieldId the BR id of the property, 0 for all
     */
    public void notifyPropertyChanged(int fieldId) {
        for (OnPropertyChangedCallback callback : callbacks) {
            callback.onPropertyChanged(this, fieldId);
        }
    }

    public void notifyChange() {
        notifyPropertyChanged(0);
    }
}
