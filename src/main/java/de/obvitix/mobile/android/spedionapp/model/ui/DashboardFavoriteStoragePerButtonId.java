/*
 * Keeps a DashboardFavoriteStorage per dashboard button id and persists the whole map as one
 * object under "FAV_WIDGET_LIST". getFavForDriver both looks up a driver's favorite and lazily
 * creates a storage for the button. saveFavForDriver expects that storage to exist already, so it
 * must run after getFavForDriver or after setDashboardFavoriteStorageForButton for the same
 * button. Saving moves the driver's entry to the front and trims the list to the driver limit.
 */
package de.obvitix.mobile.android.spedionapp.model.ui;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class DashboardFavoriteStoragePerButtonId implements Serializable
{

    private static final long serialVersionUID = 2089746665980247719L;
    /**
     * Keyed by button id, and every change to it is written back as a whole.
     */
    private HashMap<Integer, DashboardFavoriteStorage> dashboardFavoriteStorageHashMap;

    public DashboardFavoriteStoragePerButtonId()
    {
        dashboardFavoriteStorageHashMap = new HashMap<>();
    }

    /**
     * Checks the whole map, not a single button.
     */
    private boolean isDashboardFavoriteStorageForButtonEmpty()
    {
        return dashboardFavoriteStorageHashMap.isEmpty();
    }

    public static DashboardFavoriteStoragePerButtonId loadDashboardFavoriteStoragePerButtonId(ContextWrapper ctx)
    {
        // Falls back to a new empty map when nothing is stored yet.
        return PrefsHelper.loadObject(ctx, "FAV_WIDGET_LIST",
                new DashboardFavoriteStoragePerButtonId());
    }

    private void save(ContextWrapper ctx, DashboardFavoriteStoragePerButtonId storage)
    {
        PrefsHelper.saveObject(ctx, "FAV_WIDGET_LIST", storage);
    }

    private void writeLog(String text)
    {
        LogEx.v(text);
        LogFileWriter.writeLog(text, DashboardFavoriteStorage.DashboardFavoriteLogName);
    }

    public boolean containsButtonIdForFavoriteStorage(int buttonID)
    {
        return (getDashboardFavoriteStorageForButton(buttonID) != null);
    }

    public DashboardFavoriteStorage getDashboardFavoriteStorageForButton(int buttonID)
    {
        if (dashboardFavoriteStorageHashMap.containsKey(buttonID))
            return dashboardFavoriteStorageHashMap.get(buttonID);

        return null;
    }

    public IFavoriteModule getFavForDriver(int driverid, int buttonid, ContextWrapper ctx)
    {
        // On first use the storage saved under "FAV_WIDGET_V2" is adopted for this button, or an
        // empty one if that key is absent. The call then returns null without searching the
        // adopted entries.
        if (isDashboardFavoriteStorageForButtonEmpty())
        {
            DashboardFavoriteStorage dashboardFavoriteStorage = PrefsHelper.loadObject(ctx,
                    "FAV_WIDGET_V2", new DashboardFavoriteStorage());
            if (dashboardFavoriteStorage.getEntries() == null)
                dashboardFavoriteStorage.setEntries(new ArrayList<>());

            setDashboardFavoriteStorageForButton(buttonid, dashboardFavoriteStorage);
        } else
        {
            if (!containsButtonIdForFavoriteStorage(buttonid))
            {
                // An unknown button gets a fresh storage whose entries list is still null.
                setDashboardFavoriteStorageForButton(buttonid, new DashboardFavoriteStorage());
            } else if (containsButtonIdForFavoriteStorage(buttonid) && getDashboardFavoriteStorageForButton(buttonid).getEntries() != null)
            {
                // The first match wins. saveFavForDriver keeps at most one entry per driver, so
                // there is no ambiguity.
                for (DashboardFavoriteStorage.DashboardFavoriteStorageEntry entry : getDashboardFavoriteStorageForButton(buttonid).getEntries())
                {
                    if (entry.driverID == driverid)
                    {
                        // A hit returns without saving, since nothing changed.
                        return entry.createIFavoriteModule();
                    }
                }
            }
        }
        // Reached only when no favorite was found, and persists any storage created above.
        PrefsHelper.saveObject(ctx, "FAV_WIDGET_LIST", this);
        return null;
    }

    public void saveFavForDriver(int driverid, IFavoriteModule fav, ContextWrapper ctx, int buttonid)
    {
        DashboardFavoriteStorage fs = getDashboardFavoriteStorageForButton(buttonid);

        if (fs.getEntries() == null)
            fs.setEntries(new ArrayList<>());

        // Removes every earlier entry for this driver through the iterator, which avoids
        // ConcurrentModificationException while looping.
        for (Iterator<DashboardFavoriteStorage.DashboardFavoriteStorageEntry> iter = fs.getEntries()
                .iterator(); iter.hasNext(); )
        {
            DashboardFavoriteStorage.DashboardFavoriteStorageEntry entry = iter.next();
            if (entry.driverID == driverid)
                iter.remove();
        }
        // Inserting at index 0 keeps the list ordered newest first, so trimming drops the oldest
        // entries.
        fs.getEntries().add(0, new DashboardFavoriteStorage.ObjectBasedDashboardFavoriteStorageEntry(driverid, fav));
        writeLog("Save DashboardFavorite - driver:" + driverid + " | buttonID:" + buttonid + " | modul : " + fav.getStringRepresentation() + " | storage size: " + fs.size());

        // Example: after the insert, 51 entries give subList(50, 51), so the single oldest entry
        // is removed and 50 remain.
        if (fs.size() > DashboardFavoriteStorage.MAX_SUPPORTED_DRIVERS)
        {
            // copy the oldest entries beyond the limit so they can be removed from the backing list
            List<DashboardFavoriteStorage.DashboardFavoriteStorageEntry> entriesToRemove = new ArrayList<>(fs.getEntries()
                    .subList(DashboardFavoriteStorage.MAX_SUPPORTED_DRIVERS, fs.size()));


            for (DashboardFavoriteStorage.DashboardFavoriteStorageEntry e : entriesToRemove)
            {
                fs.getEntries().remove(e);
                writeLog("Remove DashboardFavorite - driver: " + e.driverID + " | buttonID:" + buttonid + " | storage size: " + fs.size());
            }
        }
        setDashboardFavoriteStorageForButton(buttonid, fs);

        // Persists the entire map, not only this button's storage.
        save(ctx, this);
    }

    public void setDashboardFavoriteStorageForButton(int buttonID, DashboardFavoriteStorage dashboardFavoriteStorage)
    {
        dashboardFavoriteStorageHashMap.put(buttonID, dashboardFavoriteStorage);
    }
}
