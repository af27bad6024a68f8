/*
 * Stores one button's dashboard favorites as a Java-serializable list of per-driver entries. The
 * list can stay null until setEntries is called. Legacy entries keep the module as a string and
 * rebuild it on demand. Object-based entries carry the module object itself.
 * DashboardFavoriteStoragePerButtonId caps the list at MAX_SUPPORTED_DRIVERS and writes its log to
 * the named file.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import java.io.Serializable;
import java.util.ArrayList;

public class DashboardFavoriteStorage implements Serializable
{
    /**
     * Stored data is restored through Java serialization, so changing this value makes existing
     * saved favorites unreadable.
     */
    private static final long serialVersionUID = 7553971464411776745L;

    public static final int MAX_SUPPORTED_DRIVERS = 50;
    public static final String DashboardFavoriteLogName = "DashboardFavoriteLog.txt";

    private ArrayList<DashboardFavoriteStorageEntry> entries;

    public ArrayList<DashboardFavoriteStorageEntry> getEntries()
    {
        return entries;
    }


    public void setEntries(ArrayList<DashboardFavoriteStorageEntry> entries)
    {
        this.entries = entries;
    }

    public int size(){
        // Requires entries to have been set, because a freshly built storage starts with a null
        // list.
        return entries.size();
    }

    @Deprecated
    public static class DashboardFavoriteStorageEntry implements Serializable
    {
        private static final long serialVersionUID = 1546227366848224929L;

        /**
         * Package-private so DashboardFavoriteStoragePerButtonId can match entries by driver
         * directly.
         */
        int driverID;

        @Deprecated
        public String fav;

        public DashboardFavoriteStorageEntry(int driverID)
        {
            this.driverID = driverID;
        }

        public IFavoriteModule createIFavoriteModule()
        {
            // A module is rebuilt only when the stored string is still one of the known
            // ExtendedDashboardModules. Otherwise the entry yields null.
            if (fav != null && ExtendedDashboardModules.contains(fav))
            {
                return new FavoriteObvitixModule(fav);
            } else
            {
                return null;
            }
        }
    }

    public static class ObjectBasedDashboardFavoriteStorageEntry extends DashboardFavoriteStorageEntry implements Serializable
    {
        private static final long serialVersionUID = 7678919212657234840L;

        /**
         * Serialized together with the entry, so the module's runtime class must itself be
         * serializable.
         */
        private IFavoriteModule favoriteModule;

        public ObjectBasedDashboardFavoriteStorageEntry(int driverID, IFavoriteModule favoriteModule)
        {
            super(driverID);
            this.favoriteModule = favoriteModule;
        }

        @Override
        public IFavoriteModule createIFavoriteModule()
        {
            return this.favoriteModule;
        }
    }
}
