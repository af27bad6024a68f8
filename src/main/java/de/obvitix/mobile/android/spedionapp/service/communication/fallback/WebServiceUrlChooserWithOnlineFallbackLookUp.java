/*
 * Extends WebserviceUrlChooser so that repeated connection errors can switch requests to a
 * fallback URL defined in an XML config. The config's location is read from preferences at
 * construction. The error count and active fallback are kept in a WebServiceUrlChooserStorageEntry
 * from the shared WebServiceUrlChooserStorage singleton, keyed by the URL definition string.
 * Choosers with the same definition therefore share that state. setCurrentUrlIsNotReachable feeds
 * the counter, and getUrl reads it to decide when to download the config and to activate or clear
 * a fallback.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.fallback;

import android.content.Context;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.service.communication.WebserviceUrlChooser;
import de.obvitix.mobile.android.spedionapp.service.communication.attachment.download.FileDownloader;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.ByteArrayOutputStream;

public class WebServiceUrlChooserWithOnlineFallbackLookUp extends WebserviceUrlChooser {

    /**
     * The config is downloaded once the counter exceeds this value, that is on the 11th recorded
     * error.
     */
    private final static int NR_OF_ERROR_BEFORE_SWITCH = 10;

    private Context context;

    private String fallbackDefintionUrl;

    /**
     * Stays -1 when no customer is stored. It then matches only a config that is active for all
     * customers or that lists -1.
     */
    private int customerID = -1;

    public WebServiceUrlChooserWithOnlineFallbackLookUp(String webserviceUrls, Context pContext){
        super(webserviceUrls);

        this.context = pContext;
        // A null preference disables the whole fallback lookup; see isEnabled.
        this.fallbackDefintionUrl = getFallbackUrl();

        Customer customer = Customer.loadFromPreference(context);

        if(customer != null){
            this.customerID = customer.Id;
        }
    }

    /**
     * Downloads the config into memory and deserializes it. Any failure is logged and gives null,
     * which getUrl treats like a config with the fallback disabled. The bytes are decoded with the
     * platform default charset.
     */
    private WebserviceFallbackConfig downloadWebserviceFallbackConfig(){
        FileDownloader fileDownloader = new FileDownloader();
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        try {
            fileDownloader.download(fallbackDefintionUrl, outputStream);

            return SimpleXMLSerializer.deserializeFromString(WebserviceFallbackConfig.class, new String(outputStream.toByteArray()));
        }
        catch (Exception e) {
            LogEx.e(e);
        }

        return null;
    }

    private String getFallbackUrl(){
        String configUrl = PrefsHelper.loadPref(context, "WEBSERVICE_FALLBACK_CONFIG_URL");
        return configUrl;
    }

    /**
     * True only when a fallback is set and its window has elapsed. It is the exact complement of
     * isFallbackActive for entries that have a URL and a time. An elapsed window forces a new
     * download even without new errors.
     */
    private boolean hasFallbackTimeout(WebServiceUrlChooserStorageEntry storageEntry) {
        if(storageEntry.getCurrentFallbackUrl() != null && storageEntry.getLastTimeFallbackUrlChecked() != null){
            long durationFromNowAsLong = DateUtilities.getDurationFromNowAsLong(storageEntry.getLastTimeFallbackUrlChecked());
            long timeoutIntervall = storageEntry.getTimeoutIntervall();

            if(durationFromNowAsLong > timeoutIntervall){
                return true;
            }
        }

        return false;
    }

    private boolean isEnabled() {
        return this.fallbackDefintionUrl != null;
    }

    private boolean isFallbackActive(WebServiceUrlChooserStorageEntry storageEntry) {
        if(storageEntry.getCurrentFallbackUrl() != null && storageEntry.getLastTimeFallbackUrlChecked() != null){
            long durationFromNowAsLong = DateUtilities.getDurationFromNowAsLong(storageEntry.getLastTimeFallbackUrlChecked());
            long timeoutIntervall = storageEntry.getTimeoutIntervall();

            if(durationFromNowAsLong <= timeoutIntervall){
                return true;
            }
        }

        return false;
    }


    private boolean isFallbackCheckRequired(WebServiceUrlChooserStorageEntry storageEntry) {
        if(storageEntry.getConnectionErrorCounter() > NR_OF_ERROR_BEFORE_SWITCH){
            return true;
        }
        return false;
    }

    public static void writeLog(String log) {
        LogEx.i(log);
        LogFileWriter.writeLog(log, "WebServiceFallbackLog.txt");
    }

    @Override
    public String getUrl() {
        // The parent's choice is fetched first. It is returned whenever no fallback applies, and
        // it is the input for the URL mapping.
        String url = super.getUrl();

        if(isEnabled()){
            WebServiceUrlChooserStorageEntry storageEntry = WebServiceUrlChooserStorage.getInstance().getStorageEntry(getUrlDefinitionString());

            // While a fallback is active, its URL is returned without any download.
            if(isFallbackActive(storageEntry)){
                String fallbackUrl = storageEntry.getCurrentFallbackUrl();
                writeLog("FallbackActive: "+storageEntry);
                return fallbackUrl;
            }

            // For example, on the 11th error, or once the window of an active fallback has passed,
            // the config is fetched again. Below that threshold with no fallback set, nothing is
            // downloaded.
            if(isFallbackCheckRequired(storageEntry) || hasFallbackTimeout(storageEntry)){
                writeLog("downloadFallback");

                WebserviceFallbackConfig webserviceFallbackConfig = downloadWebserviceFallbackConfig();

                if(webserviceFallbackConfig != null){

                    if(webserviceFallbackConfig.isEnabled(this.customerID)){
                        // fallback enabled for this customer, map the current url to its fallback url
                        String fallbackUrl = webserviceFallbackConfig.getFallbackUrl(url);

                        storageEntry.enableFallback(fallbackUrl, webserviceFallbackConfig.getRecheckInterfall());
                        writeLog("fallback activated : "+storageEntry);
                        return fallbackUrl;
                    }
                }

                // no usable fallback configuration, disable fallback, reset error counter and use the currentUrl from super
                writeLog("disable fallback and reset counter");
                // This runs for a failed download, a disabled config, or a customer who is not
                // listed. Resetting the counter means the next download waits for another 11
                // errors.
                storageEntry.disableFallbackAndResetErrorCounter();
            }
        }

        return url;
    }

    @Override
    public int nrOfAvailableUrls() {
		WebServiceUrlChooserStorageEntry urlEntry = WebServiceUrlChooserStorage.getInstance().getStorageEntry(getUrlDefinitionString());
		if(urlEntry.getConnectionErrorCounter() > WebServiceUrlChooserWithOnlineFallbackLookUp.NR_OF_ERROR_BEFORE_SWITCH){
            return super.nrOfAvailableUrls();
        }
		return (super.nrOfAvailableUrls()*NR_OF_ERROR_BEFORE_SWITCH) + 1;
    }

    @Override
    public void setCurrentUrlIsNotReachable() {
        // The parent's handling runs first, then the shared counter is incremented.
        super.setCurrentUrlIsNotReachable();
        WebServiceUrlChooserStorageEntry storageEntry = WebServiceUrlChooserStorage.getInstance().getStorageEntry(getUrlDefinitionString());
        storageEntry.incrementErrorCounter();
    }
}
