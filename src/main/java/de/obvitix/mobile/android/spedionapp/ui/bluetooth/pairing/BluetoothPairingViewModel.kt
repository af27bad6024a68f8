/*
 * Holds the UI state of a Bluetooth pairing screen as LiveData and drives a countdown for the time
 * the device stays discoverable. A flow starts with prepareForNewPairingFlow; then
 * onDiscoverableAccepted fixes an end time and runs a one-second CountDownTimer that feeds the
 * countdown and progress. Success, failure, Bluetooth off and cancel each stop the timer and post
 * a final set of status text, info text, button and progress values. The stored end time survives
 * resumeCountdownIfNeeded, so a restarted timer continues with the remaining time rather than the
 * full duration.
 */
package de.obvitix.mobile.android.spedionapp.ui.bluetooth.pairing

import android.os.CountDownTimer
import android.view.View
import androidx.annotation.Nullable
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.obvitix.mobile.android.spedionapp.R
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper
import de.obvitix.mobile.android.spedionapp.util.log.LogEx

class BluetoothPairingViewModel : ViewModel() {

    companion object {
        /**
         * Requested discoverable length, also shown in the preparing info text and used as the
         * initial total.
         */
        const val REQUESTED_DISCOVERABLE_DURATION_SECONDS = 120
    }

    val statusTextResId: MutableLiveData<Int> = MutableLiveData()
    val infoText: MutableLiveData<InfoText?> = MutableLiveData()

    val countdownSeconds: MutableLiveData<Int?> = MutableLiveData()
    val isCountdownFinished: MutableLiveData<Boolean> = MutableLiveData()
    val progressBarVisibility: MutableLiveData<Int> = MutableLiveData(View.GONE)
    val progress: MutableLiveData<Int> = MutableLiveData(0)
    /**
     * Upper bound for progress; progress counts elapsed seconds up to this value.
     */
    val totalDurationSeconds: MutableLiveData<Int> = MutableLiveData(REQUESTED_DISCOVERABLE_DURATION_SECONDS)

    val pairingFinishedEvent: MutableLiveData<Boolean> = MutableLiveData(false)
    val retryButtonVisibility: MutableLiveData<Int> = MutableLiveData(View.GONE)
    val cancelButtonTextResId: MutableLiveData<Int> = MutableLiveData()

    private var countDownTimer: CountDownTimer? = null
    private var totalSecondsInternal: Int = REQUESTED_DISCOVERABLE_DURATION_SECONDS

    private var pairingSuccessful = false
    /**
     * Wall-clock deadline of the current countdown; null means none has started since the last
     * prepareForNewPairingFlow.
     */
    private var endTimeMillis: Long? = null

    private fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Uses setValue, so it must run on the main thread; progress jumps to the full total so the
     * bar reads complete.
     */
    private fun onTimerFinished() {
        isCountdownFinished.value = true
        countdownSeconds.value = 0
        progressBarVisibility.value = View.GONE
        progress.value = totalSecondsInternal
        pairingFinishedEvent.value = true
        cancelTimer()
    }

    /**
     * Shared by onBluetoothDisabled and onPairingFailed; a null info clears the text.
     * endTimeMillis stays set, but the hidden bar makes isCountdownActive false once the post
     * lands.
     */
    private fun showFailureAndOfferRetry(failureInfoText: InfoText?) {
        cancelTimer()
        pairingSuccessful = false

        statusTextResId.postValue(R.string.bluetooth_pairing_status_failed)
        infoText.postValue(failureInfoText)

        countdownSeconds.postValue(null)
        isCountdownFinished.postValue(false)
        progressBarVisibility.postValue(View.GONE)
        progress.postValue(0)

        retryButtonVisibility.postValue(View.VISIBLE)
        cancelButtonTextResId.postValue(R.string.lbl_cancel)
    }

    private fun startCountdownInternal() {
        val currentTimeMillis = System.currentTimeMillis()
        // Reusing the deadline means resuming does not restart the full time: with 120 s total,
        // resuming 45 s after the start leaves a 75 s timer.
        val calculatedEndTime = if (endTimeMillis != null) {
            endTimeMillis!!
        } else {
            val newEndTime = currentTimeMillis + (totalSecondsInternal * 1000L)
            endTimeMillis = newEndTime
            newEndTime
        }

        val remainingMillis = calculatedEndTime - currentTimeMillis
        // A deadline already passed, for example after the screen was away longer than the total,
        // finishes at once.
        if (remainingMillis <= 0) {
            onTimerFinished()
            return
        }

        // Only one timer may tick, so any earlier one is stopped first.
        cancelTimer()
        progressBarVisibility.postValue(View.VISIBLE)

        countDownTimer =
            object : CountDownTimer(remainingMillis, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division floors: 119,600 ms left gives 119 s, so with a 120 s total
                    // progress reads 1.
                    val secondsRemaining = (millisUntilFinished / 1000L).toInt()
                    countdownSeconds.value = secondsRemaining
                    isCountdownFinished.value = false
                    val currentProgress = totalSecondsInternal - secondsRemaining
                    if (totalSecondsInternal > 0) {
                        progress.value = currentProgress
                    }
                }

                override fun onFinish() {
                    onTimerFinished()
                }
            }.apply { start() }
    }

    fun cancelPairing() {
        // After success the button reads "finish", so this only signals completion and keeps the
        // success state.
        if (pairingSuccessful) {
            pairingFinishedEvent.postValue(true)
            return
        }
        cancelTimer()
        statusTextResId.postValue(R.string.bluetooth_pairing_status_aborted)
        infoText.postValue(null)

        countdownSeconds.postValue(null)
        isCountdownFinished.postValue(false)
        progressBarVisibility.postValue(View.GONE)
        progress.postValue(0)

        retryButtonVisibility.postValue(View.GONE)
        pairingFinishedEvent.postValue(true)
        cancelButtonTextResId.postValue(R.string.lbl_cancel)
    }

    fun isCountdownActive(): Boolean {
        // Failure, success and cancel hide the bar, so those states are not resumed even with a
        // deadline set.
        return endTimeMillis != null && progressBarVisibility.value == View.VISIBLE
    }

    fun onBluetoothDisabled() {
        LogEx.v("onBluetoothDisabled")
        showFailureAndOfferRetry(InfoText(R.string.bluetooth_pairing_info_bluetooth_disabled))
    }

    override fun onCleared() {
        super.onCleared()
        cancelTimer()
    }

    fun onDiscoverableAccepted(durationSeconds: Int) {
        // The granted duration may differ from the requested one; it only shapes a new deadline,
        // since an existing endTimeMillis is reused.
        totalSecondsInternal = durationSeconds
        totalDurationSeconds.postValue(durationSeconds)
        startCountdownInternal()
        statusTextResId.postValue(R.string.bluetooth_pairing_status_visible)
        infoText.postValue(InfoText(R.string.bluetooth_pairing_info_start_pairing, DeviceEnvironmentHelper.getDeviceName()))

        retryButtonVisibility.postValue(View.GONE)
        pairingSuccessful = false
        cancelButtonTextResId.postValue(R.string.lbl_cancel)
        isCountdownFinished.postValue(false)
    }

    fun onPairingFailed() {
        LogEx.v("onPairingFailed")
        showFailureAndOfferRetry(null)
    }

    fun onPairingSucceeded(finishButtonText: String) {
        LogEx.v("onPairingSucceeded")
        cancelTimer()
        pairingSuccessful = true

        statusTextResId.postValue(R.string.bluetooth_pairing_status_success)
        infoText.postValue(
            InfoText(
                R.string.bluetooth_pairing_info_after_success,
                finishButtonText
            )
        )

        countdownSeconds.postValue(null)
        isCountdownFinished.postValue(false)
        progressBarVisibility.postValue(View.GONE)
        progress.postValue(0)

        retryButtonVisibility.postValue(View.GONE)
        cancelButtonTextResId.postValue(R.string.finish)
    }

    fun prepareForNewPairingFlow() {
        pairingSuccessful = false
        // Clearing the deadline makes the next onDiscoverableAccepted compute a fresh one.
        endTimeMillis = null

        statusTextResId.postValue(R.string.bluetooth_pairing_status_prepare)
        infoText.postValue(
            InfoText(
                R.string.bluetooth_pairing_info_wait_for_dialog,
                REQUESTED_DISCOVERABLE_DURATION_SECONDS
            )
        )

        countdownSeconds.postValue(null)
        isCountdownFinished.postValue(false)
        progressBarVisibility.postValue(View.GONE)
        progress.postValue(0)
        totalDurationSeconds.postValue(REQUESTED_DISCOVERABLE_DURATION_SECONDS)

        retryButtonVisibility.postValue(View.GONE)
        cancelButtonTextResId.postValue(R.string.lbl_cancel)
    }

    fun resetPairingFlow() {
        // Unlike prepareForNewPairingFlow alone, this also stops a running timer.
        cancelTimer()
        prepareForNewPairingFlow()
    }

    fun resumeCountdownIfNeeded() {
        if (isCountdownActive()) {
            startCountdownInternal()
            LogEx.v("Countdown resumed")
        } else {
            LogEx.v("Countdown not resumed")
        }
    }

    /**
     * String resource with an optional format argument for the info line.
     */
    data class InfoText(@field:StringRes val resId: Int, @field:Nullable val arg: Any? = null)

}
