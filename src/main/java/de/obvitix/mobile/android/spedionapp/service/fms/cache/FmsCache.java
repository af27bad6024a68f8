/*
 * Keeps the latest FmsData in memory and persists it through GenericJavaObjectSerializer under one
 * fixed store name. The store is read at most once, lazily, on the first loadFmsData call. That
 * read is skipped if saveFmsData has already set the field; later reads come from the field only.
 * Saves write straight through to storage, and reset clears both the field and the stored object.
 * Save errors are logged, not thrown, so the field can hold data the store does not.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.cache;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

public class FmsCache implements IFmsCache
{
    /**
     * Single store name shared by every load and save in this class, so only one FmsData object is
     * ever stored.
     */
    private static final String FMSDATASTORE = "FMS_DATA_STORE";

    /**
     * Set by initCache after the one store read, or by saveFmsData; once true the store is not
     * read again.
     */
    private boolean cacheLoaded = false;
    /**
     * Null when nothing was stored, when the stored object was null, or after reset.
     */
    private FmsData lastFmsData;

    private void initCache()
    {
        if (!cacheLoaded)
        {
            // The generic load infers FmsData from the field type; a stored object of another type
            // fails here with a ClassCastException.
            lastFmsData = load(FMSDATASTORE);
            cacheLoaded = true;
        }
    }

    /**
     * Unchecked cast: the type is chosen by the caller's assignment, so a mismatch only fails
     * where the result is assigned.
     */
    private <T> T load(String path)
    {
        return (T)GenericJavaObjectSerializer.load(path, DataProcessingService.getDataprocessingContextWrapper());
    }

    private void save(String path, FmsData payload)
    {
        try
        {
            GenericJavaObjectSerializer.saveThatThrowsException(path, payload, DataProcessingService.getDataprocessingContextWrapper());
        }
        catch (Exception e)
        {
            // A permission-denied write on the device type reported by ExtendedObvitixApplication
            // deletes the stored file instead of logging the save error; that deletion's own
            // failure is logged but not rethrown.
            if(e.getMessage() != null && e.getMessage().contains("open failed: EACCES (Permission denied)") && ExtendedObvitixApplication.isTomTomDevice())
            {
                //Handling for tomtom
                // Try to delete the stored object
                try
                {
                    LogEx.e("Try to reset FmsCache!");
                    // The path is resolved against internal storage before deletion, so the file
                    // removed is the one named by the store key.
                    FileHelper.deleteFileOnSD(FileHelper.getFileOnInternalStorage(path));
                    LogEx.e("Reset of FmsCache done!");
                }
                catch (Exception e1)
                {
                    LogEx.e("Failed to reset FmsCache", e1);
                }
            }
            else {
                LogEx.e("Failed to save FMS data in storage.", e);
            }
        }
    }

    public FmsData loadFmsData()
    {
        initCache();
        return lastFmsData;
    }

    public void reset()
    {
        // Logs the stored and in-memory values before and after clearing, so the log shows whether
        // the store really emptied.
        LogEx.v("FmsCache.reset() - " + load(FMSDATASTORE));
        LogEx.v("FmsCache.reset() last - " + lastFmsData);
        lastFmsData = null;
        // Calls save directly with null because saveFmsData drops null; cacheLoaded is left
        // unchanged, so a not-yet-loaded cache will still read the store later.
        save(FMSDATASTORE, null);
        LogEx.v("FmsCache.reset() - " + load(FMSDATASTORE));
        LogEx.v("FmsCache.reset() last - " + lastFmsData);
    }

    /**
     * Null is ignored, so only reset can clear the cache. cacheLoaded is set here, so a later
     * first loadFmsData keeps lastFmsData instead of reading the store.
     */
    public void saveFmsData(FmsData fmsData)
    {
        if (fmsData != null)
        {
            lastFmsData = fmsData;
            cacheLoaded = true;
            save(FMSDATASTORE, fmsData);
        }
    }
}
