package de.obvitix.mobile.android.spedionapp.util.prefs;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listeners per preference key. Whoever changes a preference at runtime (e.g. a maintenance
 * command from the server) calls notifiyListeners; saving through PrefsHelper alone notifies
 * nobody.
 */
public class PrefsChangeManager {

    private static final PrefsChangeManager INSTANCE = new PrefsChangeManager();

    private final Map<String, List<IPrefChangeListener>> listeners = new HashMap<>();

    public static PrefsChangeManager getInstance() {
        return INSTANCE;
    }

    public synchronized void registerListener(String key, IPrefChangeListener listener) {
        List<IPrefChangeListener> keyListeners = listeners.get(key);
        if (keyListeners == null) {
            keyListeners = new ArrayList<>();
            listeners.put(key, keyListeners);
        }
        if (!keyListeners.contains(listener)) {
            keyListeners.add(listener);
        }
    }

    public synchronized void unregisterListener(String key, IPrefChangeListener listener) {
        List<IPrefChangeListener> keyListeners = listeners.get(key);
        if (keyListeners != null) {
            keyListeners.remove(listener);
        }
    }

    /**
     * Calls every listener of key; an exception of one listener is logged and the others are
     * still called.
     */
    public void notifiyListeners(String key, String value) {
        List<IPrefChangeListener> keyListeners;
        synchronized (this) {
            keyListeners = listeners.containsKey(key) ? new ArrayList<>(listeners.get(key)) : new ArrayList<>();
        }
        for (IPrefChangeListener listener : keyListeners) {
            try {
                listener.onPrefChange(key, value);
            } catch (Exception e) {
                LogEx.e("Pref change listener failed for " + key, e);
            }
        }
    }
}
