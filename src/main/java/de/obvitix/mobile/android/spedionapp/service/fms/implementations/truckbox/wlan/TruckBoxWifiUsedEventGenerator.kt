/*
 * Sends a one-off support action when the device is on a truck box Wi-Fi network. As a service
 * worker, start() schedules a single check two minutes later on a background coroutine and
 * replaces any pending one; stop() cancels it. The check reads the current connection's SSID,
 * strips quotes and looks for a known prefix anywhere in it. On a hit it builds the
 * ConnectedToTruckboxWifi action and hands it to the main processing logic. isEnabled reflects a
 * stored boolean preference.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.wlan

import android.content.Context
import android.content.ContextWrapper
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic
import de.obvitix.mobile.android.spedionapp.util.log.LogEx
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.minutes

class TruckBoxWifiUsedEventGenerator(
    val context: ContextWrapper,
    val mainProcessingLogic: IMainProcessingLogic
) : IServiceWorker {
    private var checkJob: Job? = null

    companion object {
        /**
         * Matched with a case-sensitive contains, not startsWith, so "truckbox_" anywhere in the
         * SSID counts.
         */
        val KNOWN_TRUCKBOX_WIFI_PREFIXES = listOf("truckbox_")
    }

    private fun isConnectedToTruckboxWifi(context: ContextWrapper): Boolean {
        val wifiMgr = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val wifiInfo = wifiMgr.connectionInfo

        // A null connection info or SSID simply yields false.
        wifiInfo?.let {
            if (KNOWN_TRUCKBOX_WIFI_PREFIXES.any { prefix -> isConnectedToWifi(wifiInfo, prefix) }) {
                return true
            }
        }
        return false
    }

    private fun isConnectedToWifi(wifiInfo: WifiInfo, prefix: String): Boolean {
        wifiInfo.ssid?.let {
            // the SSID is reported wrapped in quotes
            val ssidClean = wifiInfo.ssid.replace("\"", "")
            return ssidClean.contains(prefix)
        }
        return false
    }

    fun check() {
        try {
            if (isConnectedToTruckboxWifi(context)) {
                val support = ActionDefinitionBuilder.getAction(StaticActionDefinitionTypes.ConnectedToTruckboxWifi, context)
                mainProcessingLogic.send(support)
            }
        } catch (e: Exception) {
            LogEx.e(e)
        }


    }

    override fun dispose() {
    }

    override fun isEnabled(): Boolean {
        return PrefsHelper.loadBooleanPref(context, "WIFI_CONNECTION_SEND_SUPPORT_EVENT_ON_TRUCKBOX_WIFI_CONNECTION")
    }

    override fun start() {
        // Cancelling first keeps a repeated start() from leaving two pending checks.
        checkJob?.cancel()
        // single check two minutes after start
        checkJob = CoroutineScope(Dispatchers.Default).launch {
            delay(2.minutes)
            check()
        }
    }

    override fun stop() {
        checkJob?.cancel()
        checkJob = null
    }


}
