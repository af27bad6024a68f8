/*
 * Screen where the driver gives a reason and a destination for extending driving time to reach the
 * weekly rest destination. The analysis result passed in the intent supplies the driver name shown
 * on screen and the card number stored with the input. Checking a destination radio button enables
 * Save. onSaveClick then checks the reason, builds a DriveAndRestDriverInput stamped with the
 * current time, sends it as a save process bundle and closes the screen. onDataServiceConnected
 * does nothing here.
 */
package de.obvitix.mobile.android.spedionapp.ui.driveAndRest.driverinput;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutDriveAndRestInputActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DriveAndRestDriverInputSaveProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.dtco.model.driverInput.DriveAndRestDriverInputType;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;

public class DriveAndRestDriverInputActivity extends AbstractDataServiceClient {

    private LayoutDriveAndRestInputActivityBinding binding;
    private IDtcoAnalysisResult analysisResult;

    public DriveAndRestDriverInputActivity() {
    }

    private void setEditTextErrorRemovalListener() {

        // Clears the reason field's error as soon as its text changes, so the message set by
        // onSaveClick disappears once the driver edits the field.
        binding.editTextReason.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Nothing to do here
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
             // Nothing to do here
            }

            @Override
            public void afterTextChanged(Editable s) {
                binding.editTextReason.setError(null);
            }
        });

    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_drive_and_rest_input_title);
    }

    public void onCancelClick(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = LayoutDriveAndRestInputActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        disableAllActionbarButtons();

        if (getIntent().hasExtra("EXTRA_DTCO_ANALYSIS_RESULT")) {
            // Kept in a field because onSaveClick later reads the driver card number from it. The
            // extra key is the same string DriveAndRestSummaryActivity uses for its analysis
            // result.
            analysisResult = (IDtcoAnalysisResult) getIntent().getSerializableExtra("EXTRA_DTCO_ANALYSIS_RESULT");
            // MessageFormat fills the driver name into the localized label pattern from the string
            // resource.
            binding.driverName.setText(MessageFormat.format(getString(R.string.drive_and_rest_driver_input_driver_name), analysisResult.getDriverName()));
        }

        // Any change of the checked destination enables Save, so once this listener has fired a
        // destination has been picked.
        binding.radioButtonsDestination.setOnCheckedChangeListener((group, checkedId) -> binding.buttonSave.setEnabled(true));

        setEditTextErrorRemovalListener();
    }

    @Override
    public void onDataServiceConnected() {
        // Nothing to do here.
    }

    public void onSaveClick(View view) {
        String reason = binding.editTextReason.getText().toString();
        DriveAndRestDriverInputDestination destination = getSelectedDestination();

        // A reason needs at least two characters. For example, "a" shows the missing-reason error
        // and saves nothing, while "ok" goes on to build and send the input.
        if (reason.length() < 2) {
            binding.editTextReason.setError(getString(R.string.lbl_drive_and_rest_input_missing_reason));
        } else {
            DriveAndRestDriverInput driverInput = new DriveAndRestDriverInput(new Date(), DriveAndRestDriverInputType.INCREASE_DRIVING_TIME_TO_REACH_WEEKLY_REST_DESTINATION, analysisResult.getDriverCardNumber(), reason, destination);

            // The input is handed off as a process bundle and the activity finishes right away,
            // without waiting for any reply.
            sendProcessBundle(new DriveAndRestDriverInputSaveProcessBundle(driverInput).buildBundle());
            finish();
        }
    }

    /**
     * Maps the checked radio button id to a destination. With no button checked, or with an id
     * other than the two handled, the result is null.
     */
    public DriveAndRestDriverInputDestination getSelectedDestination() {
        int selection = binding.radioButtonsDestination.getCheckedRadioButtonId();
        if (selection == R.id.radioButtonDriversResidence)
            return DriveAndRestDriverInputDestination.DRIVERS_PLACE_OF_RESIDENCE;
        if (selection == R.id.radioButtonOperationalCentre)
            return DriveAndRestDriverInputDestination.EMPLOYERS_OPERATIONAL_CENTRE;
        return null;
    }

    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

}
