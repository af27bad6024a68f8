/*
 * Screen that lets the user start the speed tests and shows their results. A retained view model
 * owns the worker thread and the results. This activity binds the layout to it and mirrors its
 * LiveData into the progress bar, the start button and the two speed labels, and it starts tests
 * only when a network connection is found. When none is found, a two-button dialog is shown under
 * a fixed tag, and its retry path checks the connection again before starting. Opening and leaving
 * the screen are written to the network traffic log, and leaving the screen for good interrupts a
 * running test.
 */
package de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.ActivityInternetSpeedTestBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class InternetSpeedTestActivity extends AbstractDataServiceClient implements ObvitixTextDialogFragment.DialogFragmentListener {

    /**
     * Data types this client declares to the data service: just INFO, in a list filled by an
     * instance initializer.
     */
    private static final List<DataType> dataTypes = new ArrayList<DataType>() {
        {
            this.add(DataType.INFO);
        }
    };
    String INTERNET_NOT_FOUND_DIALOG_FRAGMENT_TAG = "INTERNET_NOT_FOUND_DIALOG_TAG";
    ActivityInternetSpeedTestBinding binding;
    InternetSpeedTestActivityViewModel viewModel;

    @Override
    protected String getActionBarTitle() {
        return this.getResources().getString(R.string.menu_internet_speed_test);
    }

    @Override
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    /**
     * Checks only the networks with type numbers 0 and 1. It returns true if either exists and
     * reports CONNECTED, so connections of any other type are not counted.
     */
    private boolean isConnectedToInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo firstNetworkInfo = connectivityManager.getNetworkInfo(0);
        NetworkInfo secondNetworkInfo = connectivityManager.getNetworkInfo(1);
        return ((firstNetworkInfo != null && firstNetworkInfo.getState() == NetworkInfo.State.CONNECTED) || (secondNetworkInfo != null && secondNetworkInfo.getState() == NetworkInfo.State.CONNECTED));

    }

    /**
     * Static entry points that delegate to the private instance methods; the start button's click
     * listener calls them with the outer activity.
     */
    static boolean checkInternetConnected(InternetSpeedTestActivity internetSpeedTestActivity) {
        return internetSpeedTestActivity.isConnectedToInternet();
    }

    static void showInternetNotFoundDialog(InternetSpeedTestActivity internetSpeedTestActivity) {
        internetSpeedTestActivity.setInternetNotFoundDialogAndTryAgainBtnClickListenerIfNeeded();
    }

    /**
     * Builds a new dialog on each call, with title, description, retry and cancel texts taken from
     * resources.
     */
    public ObvitixTextDialogFragment getInternetNotFoundDialog() {
        return ObvitixTextDialogFragment.newInstance(this.getString(R.string.internet_not_available_dialog_title), this.getContext().getString(R.string.internet_not_available_dialog_description),
                this.getContext().getString(R.string.try_again), this.getContext().getString(R.string.cancel));
    }

    /**
     * First removes any dialog found under the tag, then shows a new one only if there is still no
     * connection. It is called from onCreate, so a user who is offline sees the dialog on opening
     * the screen.
     */
    private void setInternetNotFoundDialogAndTryAgainBtnClickListenerIfNeeded() {
        dismissCurrentInternetNotFoundDialog();

        if (!isConnectedToInternet())
            getInternetNotFoundDialog().show(this.getSupportFragmentManager(), INTERNET_NOT_FOUND_DIALOG_FRAGMENT_TAG);
    }

    /**
     * Each click checks the connection again. With a connection the view model starts the test
     * thread, which ignores the request if a run is already in progress.
     */
    private void setOnClickListenerForStartButton() {
        try {
            binding.btnStartInternetSpeedTest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (checkInternetConnected(InternetSpeedTestActivity.this)) {
                        viewModel.startTestsThread();
                    } else {
                        showInternetNotFoundDialog(InternetSpeedTestActivity.this);
                    }
                }
            });
        } catch (Exception e) {
            LogEx.e("Listener for starting button of internet speed test, could not be set");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // ViewModelProvider returns the same instance across configuration changes, so its state
        // and its worker thread outlive a recreated activity.
        viewModel = new ViewModelProvider(this).get(InternetSpeedTestActivityViewModel.class);

        // The flag lives in the view model, so the Started entry is logged once per visit to the
        // screen rather than on every recreation.
        if (viewModel.isActivityJustOpened()) {
            viewModel.setActivityNewSession(false);
            NetworkInfoHelper.writeNetworkTrafficLog("Internet Speed Test - Started");
        }

        binding = ActivityInternetSpeedTestBinding.inflate(getLayoutInflater());
        binding.setViewModel(viewModel);
        binding.setLifecycleOwner(this);
        setContentView(binding.getRoot());
        // These use binding and viewModel, so they must run after both are assigned.
        setOnClickListenerForStartButton();
        setInternetNotFoundDialogAndTryAgainBtnClickListenerIfNeeded();
        registerObservers();
    }

    @Override
    public void onDataServiceConnected() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // isFinishing separates a real exit from a configuration change. Only a real exit logs
        // Stopped and interrupts the worker; a rotation leaves the test running in the retained
        // view model.
        if (isFinishing()) {
            NetworkInfoHelper.writeNetworkTrafficLog("Internet Speed Test - Stopped");

            // The running check also covers the case where no test was ever started and the thread
            // is still null.
            if (viewModel.isSpeedTestResolverThreadStillRunning()) {
                viewModel.interruptMeasurementThread();
            }
        }
    }

    @Override
    public void onDialogNegativeClick(androidx.fragment.app.DialogFragment dialog) {

        dismissCurrentInternetNotFoundDialog();
    }

    @Override
    public void onDialogPositiveClick(androidx.fragment.app.DialogFragment dialog) {

        // Retry removes the old dialog, then checks the connection again; if the device is still
        // offline, a fresh dialog is shown.
        dismissCurrentInternetNotFoundDialog();
        if (isConnectedToInternet())
            viewModel.startTestsThread();
        else
            setInternetNotFoundDialogAndTryAgainBtnClickListenerIfNeeded();
    }

    public void dismissCurrentInternetNotFoundDialog() {
        Fragment internetNotFoundDialog = getSupportFragmentManager().findFragmentByTag(INTERNET_NOT_FOUND_DIALOG_FRAGMENT_TAG);
        if (internetNotFoundDialog != null)
            getSupportFragmentManager().beginTransaction().remove(internetNotFoundDialog).commit();
    }

    /**
     * Values posted from the worker thread reach these observers on the main thread, and only
     * while this activity's lifecycle is active.
     */
    public void registerObservers() {

        viewModel.progressBarVisibility.observe(this, (v) -> {
            binding.progressBarForInternetSpeedTest.setVisibility(v);
        });
        viewModel.isStartTestBtnClickable.observe(this, (v) -> {
            binding.btnStartInternetSpeedTest.setClickable(v);
        });
        viewModel.downloadSpeedToShow.observe(this, (v) -> {
            binding.downloadTv.setText(v);
        });
        viewModel.uploadSpeedToShow.observe(this, (v) -> {
            binding.uploadTv.setText(v);
        });

    }

}
