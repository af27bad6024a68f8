/*
 * Holds the speed test state for the screen and runs the tests off the main thread. A single
 * worker thread runs the download tests and then the upload tests through the measuring
 * instrument, which calls back into this class as its listener. Because the callbacks arrive on
 * the worker thread, results and progress are published through LiveData with postValue. The
 * stored thread reference lets the activity check for a running test and interrupt it.
 */
package de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest;

import android.app.Application;
import android.view.View;

import androidx.lifecycle.MutableLiveData;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.tour.place.PlaceActivityViewModel;

import java.sql.Timestamp;

public class InternetSpeedTestActivityViewModel extends PlaceActivityViewModel implements IInternetSpeedTestListener {

    /**
     * Starts as true; the activity sets it to false on its first create, so a fresh visit can be
     * told apart from a recreation.
     */
    private boolean isActivityNewSession = true;
    private Thread internetSpeedResolverThread;
    public MutableLiveData<String> uploadSpeedToShow = new MutableLiveData<>();
    public MutableLiveData<String> downloadSpeedToShow = new MutableLiveData<>();
    public MutableLiveData<Integer> progressBarVisibility = new MutableLiveData<>(View.INVISIBLE);
    public MutableLiveData<Boolean> isStartTestBtnClickable = new MutableLiveData<>(true);

    /**
     * Created with this view model as its listener, so both result callbacks land in the methods
     * below.
     */
    InternetSpeedMeasuringInstrument internetSpeedMeasuringInstrument = new InternetSpeedMeasuringInstrument(this);

    public InternetSpeedTestActivityViewModel(Application application) {
        super(application);
    }

    private final Runnable resolveUploadAndDownloadSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            startInternetSpeedTestsResolver();
        }
    };

    private void setDownloadTestFailedOnUI() {
        downloadSpeedToShow.postValue(getApplication().getString(R.string.download_test_failed));
    }

    private void setUploadTestFailedOnUI() {
        uploadSpeedToShow.postValue(getApplication().getString(R.string.upload_test_failed));
    }

    /**
     * A thread must have been started first, because the field is null until then; callers check
     * isSpeedTestResolverThreadStillRunning before calling this.
     */
    public void interruptMeasurementThread() {
        internetSpeedResolverThread.interrupt();
    }

    public boolean isActivityJustOpened() {
        return isActivityNewSession;
    }

    public boolean isSpeedTestResolverThreadStillRunning() {
        return (internetSpeedResolverThread != null && internetSpeedResolverThread.getState() != null && internetSpeedResolverThread.isAlive());
    }

    @Override
    public void onDownloadSpeedTestDone(SpeedTestResult speedTestResult) {
        // A null or failed result shows the failure text. Otherwise the bits per second are
        // formatted, for example 4,194,304 becomes 4.2Mbps.
        if (speedTestResult != null && !speedTestResult.isTestFailed) {
            downloadSpeedToShow.postValue(InternetSpeedTestGeneralHelper.ConvertToReadableInternetSpeed(speedTestResult.bitsPerSeconds));
        } else {
            setDownloadTestFailedOnUI();
        }
    }

    public void onTestsFinished() {

        progressBarVisibility.postValue(View.GONE);
        isStartTestBtnClickable.postValue(true);
    }

    /**
     * Clears old results, shows the progress bar and disables the start button before any transfer
     * begins.
     */
    public void onTestsStart() {
        resetDownloadAndUploadSpeedsToEmptyAndNotYetCalculated();
        progressBarVisibility.postValue(View.VISIBLE);
        isStartTestBtnClickable.postValue(false);
    }

    @Override
    public void onUploadSpeedTestDone(SpeedTestResult speedTestResult) {
        if (speedTestResult != null && !speedTestResult.isTestFailed) {
            uploadSpeedToShow.postValue(InternetSpeedTestGeneralHelper.ConvertToReadableInternetSpeed(speedTestResult.bitsPerSeconds));
        } else {
            setUploadTestFailedOnUI();
        }
    }

    public void resetDownloadAndUploadSpeedsToEmptyAndNotYetCalculated() {
        uploadSpeedToShow.postValue("");
        downloadSpeedToShow.postValue("");
    }

    public void setActivityNewSession(boolean activityNewSession) {
        isActivityNewSession = activityNewSession;
    }

    public void startDownloadTest(Timestamp startOfInternetSpeedTests) {
        internetSpeedMeasuringInstrument.resolveDownloadSpeedWithDifferentFileSizes(startOfInternetSpeedTests);
    }

    public void startInternetSpeedTestsResolver() { // download and upload speeds are measured with different file sizes
        onTestsStart();

        // One timestamp is shared by both phases, so the overall time budget covers download and
        // upload together, and time spent on downloads leaves less for uploads.
        Timestamp startOfInternetSpeedTests = new Timestamp(System.currentTimeMillis());
        startDownloadTest(startOfInternetSpeedTests);
        startUploadTest(startOfInternetSpeedTests);

        // Reached after both phases return whatever their outcome, because each phase catches its
        // transfer errors itself.
        onTestsFinished();
    }

    public void startTestsThread() {
        // A run already in progress is kept; otherwise a new thread replaces the stored reference.
        if (isSpeedTestResolverThreadStillRunning()) {
            return;
        }
        internetSpeedResolverThread = new Thread(resolveUploadAndDownloadSpeedRunnable);
        internetSpeedResolverThread.start();
    }

    public void startUploadTest(Timestamp startOfInternetSpeedTests) {
        internetSpeedMeasuringInstrument.resolveUploadSpeedWithDifferentFileSizes(startOfInternetSpeedTests);

    }
}
