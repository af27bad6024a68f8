/*
 * Screen that starts remote maintenance through ExternalAppsStartHelper and shows how it went.
 * State that must outlive activity recreation lives in RemoteMaintenanceViewModel: a start flag,
 * an interrupted flag and three LiveData values the helper posts to. A start is posted as a
 * Runnable to the inherited handler, either on creation while the start flag is set or from the
 * restart button. Observers then update the info text, open the update dialog or leave the screen.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutRemoteMaintenanceActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.tools.RemoteMaintenanceDialog;
import de.obvitix.mobile.android.spedionapp.util.externalApps.ExternalAppsStartHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;

import java.util.List;

public class RemoteMaintenanceActivity extends AbstractDataServiceClient {

    LayoutRemoteMaintenanceActivityBinding binding;
    ProgressDialog progressDialog;
    RemoteMaintenanceDialog remoteMaintenanceDialog;
    RemoteMaintenanceViewModel viewModel;

    @Override public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        binding = LayoutRemoteMaintenanceActivityBinding.inflate(getLayoutInflater());
        View view = binding.getRoot();
        setContentView(view);
        viewModel = new ViewModelProvider(this).get(RemoteMaintenanceViewModel.class);

        progressDialog = new ProgressDialog(this);
        // The interrupted flag comes from the view model, so a screen recreated after the user
        // cancelled the update dialog still shows the cancelled text.
        if(!viewModel.isWasRemoteMaintenanceInterrupted()){
            binding.infoTextView.setText(getString(R.string.remote_maintenance_wait_for_installation));
        }else{
            binding.infoTextView.setText(getString(R.string.remote_maintenance_was_cancelled));
        }

        // The view model's flag starts true, so the first creation starts maintenance at once.
        // Once the dialog opens or a start succeeds, the flag is cleared and recreation does not
        // start again.
        if(viewModel.isRemoteMaintenanceStartedOnce()) {
            handler.post(getNewThreadToStartRemoteMaintenance());
        }
        binding.btnDialogRestartRemoteMaintenance.setOnClickListener(v -> {
            // Re-arms the flag so the next posted update check opens the dialog.
            viewModel.setRemoteMaintenanceCanStart(true);
            handler.post(getNewThreadToStartRemoteMaintenance());
        });



        // LiveData hands new observers the latest posted value, so after recreation these
        // observers run again with the last result. The flag check keeps an old update check from
        // reopening the dialog.
        viewModel.getRemoteMaintenanceUpdateCheck().observe(this, (Object value) -> {
            AppUpdateCheck updateCheck = (AppUpdateCheck) value;
            if(viewModel.isRemoteMaintenanceStartedOnce()) {
                remoteMaintenanceDialog = RemoteMaintenanceDialog.getInstance(RemoteMaintenanceActivity.this, updateCheck);
                remoteMaintenanceDialog.createProgressDialog((dialog -> {
                    LogEx.v("Update OnCancelListener");
                    // Cancelling the dialog stops it and records the interruption for later
                    // recreations.
                    remoteMaintenanceDialog.stop();
                    binding.infoTextView.setText(getString(R.string.remote_maintenance_was_cancelled));
                    viewModel.setWasRemoteMaintenanceInterrupted(true);
                }));
                remoteMaintenanceDialog.start();
                viewModel.setRemoteMaintenanceCanStart(false);
            }
        });
        disableAllActionbarButtons();
        binding.btnDialogOk.setOnClickListener(v -> onBackPressed());

        viewModel.getIsRemoteMaintenanceStarted().observe(this, value -> {
            Boolean isStarted = (Boolean) value;
            // Both outcomes close the progress dialog. Only success clears the start flag; a
            // failure leaves it set, so a recreation starts again on its own.
            if(isStarted) {
                progressDialog.cancel();
                binding.infoTextView.setText(getStringWithBranding(R.string.remote_maintenance_is_ready_to_start));
                viewModel.setRemoteMaintenanceCanStart(false);
            }else {
                progressDialog.cancel();
                binding.infoTextView.setText(getString(R.string.remote_maintenance_could_not_be_started));
            }
        });


        // Any posted value, true or false, leaves the screen.
        viewModel.getIsRemoteMaintenanceStartedWithFirstTry().observe(this, value -> { onBackPressed();});
    }

    /**
     * Builds a new Runnable on each call. Posting it to handler runs the start on that handler's
     * thread, with the view model receiving the results.
     */
    private Runnable getNewThreadToStartRemoteMaintenance() {
        return () -> {
            ExternalAppsStartHelper externalAppsStartHelper = new ExternalAppsStartHelper();
            externalAppsStartHelper.startRemoteMaintenanceWithPrefConfigs(getContext(), handler, viewModel);
        };
    }

    @Override
    protected String getActionBarTitle(){
        return getString(R.string.remote_maintenance_as_word);
    }

    @Override
    public List<DataType> getDataTypes() {
        // Returns null, like the two visitor getters below, so this screen supplies none of them.
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public void onDataServiceConnected() {
        //Nothing to do here
    }

}
