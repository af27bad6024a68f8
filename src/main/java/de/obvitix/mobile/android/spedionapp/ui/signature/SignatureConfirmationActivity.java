/*
 * Lets the user enter or confirm the signatory's name, validates it, and then opens
 * GetSignatureActivity with the signature data and, when the SIGNATURE_ADD_CURRENT_POSITION
 * preference is set, a GPS position. Positions arrive through the data service: the get-bundle
 * visitor passes them to the view model, whose LiveData observer, registered by
 * continueOnPosition, resumes the flow. While waiting, one handler runnable requests a position
 * again every second. Another gives up after a timeout read from preferences and proceeds without
 * a position. The view model keeps the first position and the waiting flag when the activity is
 * recreated, so onCreate can resume a wait that was in progress.
 */
package de.obvitix.mobile.android.spedionapp.ui.signature;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import de.obvitix.mobile.android.base.model.validator.ValidationSummary;
import de.obvitix.mobile.android.base.util.validation.EditTextValidationEntry;
import de.obvitix.mobile.android.base.util.validation.ValidationManager;
import de.obvitix.mobile.android.base.util.validation.validator.AbstractValidator;
import de.obvitix.mobile.android.base.util.validation.validator.RegexValidator;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutSignatureConfirmationActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationList;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsPositionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.signature.SignatureBundle;
import de.obvitix.mobile.android.spedionapp.model.signature.SignatureIntent;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ProgressDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class SignatureConfirmationActivity extends AbstractDataServiceClient implements ObvitixTextDialogFragment.DialogFragmentListener {
    /**
     * Intent extra key under which lastGPSInfo, which may be null, is passed to
     * GetSignatureActivity.
     */
    public static final String GPS_INFO_FROM_THE_SIGNATURE = "GPS_INFO_FROM_THE_SIGNATURE";
    /**
     * Polling interval in milliseconds between position requests while waiting.
     */
    private static final long DELAY_TIME_UNTIL_NEW_GPS_REQUEST_WILL_SEND = 1000;
    private static final String PROGRESS_DIALOG_FRAGMENT_TAG = "Progress";
    private static final int SIGNATURE_MIN_LENGTH = 1;
    private static final int SIGNATURE_NAME_TO_SHORT_DIALOG_ID = 156;
    /**
     * Default of 20000 ms passed to loadLongPref for the
     * SIGNATURE_WAITING_FOR_CURRENT_POSITION_UNTIL_TIMEOUT preference, the longest wait for a
     * position.
     */
    private static final int DELAY_DEFAULT_VALUE = 20000;
    LayoutSignatureConfirmationActivityBinding binding;
    private EditText signatureName;
    private SignatureBundle signature = new SignatureBundle();
    /**
     * Latest position reply from the data service. The visitor assigns it before checking for a
     * location, so it may hold a GpsInfo without a location, or stay null if no reply came.
     */
    private GpsInfo lastGPSInfo = null;
    private final Handler handler = new Handler();
    private ValidationManager<EditText> manager;
    /**
     * Requests a position and reschedules itself, so it keeps polling every second until
     * startSignatureActivityForSign or onDestroy removes it.
     */
    private final Runnable waitingForGPSBundle = new Runnable() {
        @Override
        public void run() {
            SignatureConfirmationActivity.this.get(new GpsPositionGetBundle().buildBundle());
            handler.postDelayed(waitingForGPSBundle, DELAY_TIME_UNTIL_NEW_GPS_REQUEST_WILL_SEND);
        }
    };
    /**
     * Timeout path: proceeds with a fresh validation and no confirmed position. It then detaches
     * the LiveData observers so that a position arriving later cannot open the signature screen a
     * second time.
     */
    private final Runnable cancelWaitingForGPSBundleWithoutBundle = new Runnable() {
        @Override
        public void run() {
            SignatureConfirmationActivity.this.startSignatureActivityForSign(manager.validate());
            handler.removeCallbacks(cancelWaitingForGPSBundleWithoutBundle);
            signatureConfirmationViewModel.getLastGPSInfo().removeObservers(SignatureConfirmationActivity.this);
        }
    };
    private SignatureConfirmationViewModel signatureConfirmationViewModel;
    final IGetBundleVisitor getBundleVisitor = new AbstractGetBundleVistor() {
        @Override
        public void visit(final GpsPositionGetBundle pGpsPositionGetBundle) {
            LogEx.v("Visit GpsPositionGetBundle");
            try {
                lastGPSInfo = pGpsPositionGetBundle.getPostion();
                // Only a reply that carries a location is forwarded to the view model.
                if (lastGPSInfo == null || lastGPSInfo.location == null) {
                    return;
                }

                // The view model keeps only the first value, and its LiveData then notifies the
                // observer registered by continueOnPosition.
                signatureConfirmationViewModel.setLastGPSInfo(lastGPSInfo);

            } catch (Exception e) {
                LogEx.e("Exception: ", e);
            }
        }
    };

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_toolbox_signature);
    }

    private TextView getContentView() {
        return findViewById(R.id.tv_signature_confirm_content);
    }

    private TextView getDescriptionView() {
        return findViewById(R.id.tv_signature_confirm_title);
    }

    /**
     * Looks the dialog up by tag instead of keeping a reference, which also finds a dialog the
     * fragment manager restored after recreation.
     */
    private ProgressDialogFragment getProgressDialogFragment() {
        final Fragment f = getSupportFragmentManager().findFragmentByTag(PROGRESS_DIALOG_FRAGMENT_TAG);

        return (ProgressDialogFragment) f;
    }

    private ScrollView getScrollContentView() {
        return findViewById(R.id.sv_signature_confirm_content);
    }

    private EditText getSignatoryView() {
        return findViewById(R.id.et_signature_confirm_signature_name);
    }

    private String getTextFromSignature() {
        return signature.signatureText;
    }

    private void removeDialogFragment() {
        final ProgressDialogFragment progressDialogFragment = getProgressDialogFragment();
        if (progressDialogFragment != null) {
            progressDialogFragment.dismiss();
        }
    }

    /**
     * Copies the typed name into the bundle, stops the validation manager and opens
     * GetSignatureActivity; the result comes back in onActivityResult.
     */
    private void startSignatureActivity() {
        signature.signatureName = getSignatoryView().getText().toString();
        Intent intent = new SignatureIntent(signature);
        intent.putExtra(GPS_INFO_FROM_THE_SIGNATURE, lastGPSInfo);
        intent.setClass(this, GetSignatureActivity.class);
        if (manager != null) {
            manager.stopAndClear();
        }
        startActivityForResult(intent, AttachmentChooser.REQUEST_CODE_SIGNATURE_WITH_NAME);
    }

    /**
     * Common end point of the direct OK path, position arrival and timeout. It stops polling,
     * closes the progress dialog and clears the flag so a recreated activity does not resume
     * waiting. It then either proceeds or shows the validation errors.
     */
    private void startSignatureActivityForSign(ValidationSummary summary) {
        handler.removeCallbacks(waitingForGPSBundle);
        removeDialogFragment();
        signatureConfirmationViewModel.setProgressDialogFragmentStillNecessary(false);
        if (summary.wasSuccessful()) {
            startSignatureActivity();
        } else {
            final ObvitixTextDialogFragment obvitixTextDialogFragment;
            // Strict failures get only the change-input label. Non-strict ones also get a
            // use-anyway label, which leads to onDialogPositiveClick.
            if (summary.isStrict()) {
                obvitixTextDialogFragment = ObvitixTextDialogFragment.newInstance(summary.getErrorDialogTitle(), summary.getErrorMessage(), null, getString(R.string.lbl_change_input));
            } else {
                obvitixTextDialogFragment = ObvitixTextDialogFragment.newInstance(summary.getErrorDialogTitle(), summary.getErrorMessage(), getString(R.string.lbl_use_anyway), getString(R.string.lbl_change_input));
            }
            obvitixTextDialogFragment.show(getSupportFragmentManager(), "NameTooShortDialog");
        }
    }

    @Override
    public List<DataType> getDataTypes() {
        return new ArrayList<>();
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return getBundleVisitor;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogEx.v("onActivityResult " + requestCode);
        // A completed signature is passed straight back to this activity's caller, and this screen
        // closes as well.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            this.finish();
        }
        // On cancel, the bundle returned by the signature screen replaces the current one, so its
        // data, including the name sent with it, is kept for another attempt.
        if (resultCode == RESULT_CANCELED) {
            signature = new SignatureIntent(data).getSignatureBundle();
        }
    }

    @Override
    public void onBackPressed() {
        // onCancelClick sets the cancel result with the typed name and calls finish before the
        // default back handling runs.
        onCancelClick(null);
        super.onBackPressed();
    }

    public void onCancelClick(final View view) {
        signature.signatureName = getSignatoryView().getText().toString();
        setResult(RESULT_CANCELED, new SignatureIntent(signature));
        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        binding = LayoutSignatureConfirmationActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        disableAllActionbarButtons();
        super.onCreate(savedInstanceState);

        signatureConfirmationViewModel = new ViewModelProvider(this).get(SignatureConfirmationViewModel.class);


        if (getIntent().getExtras() != null) {
            try {
                // If reading the incoming bundle fails, the error is logged and the default empty
                // bundle is kept.
                signature = new SignatureIntent(getIntent()).getSignatureBundle();
            } catch (Exception e) {
                LogEx.e("Exception: ", e);
            }
        }
        if (signature == null) {
            signature = new SignatureBundle();
        }

        // With neither title nor text there is nothing to show, so the text area and the title are
        // hidden.
        if(signature.title == null && signature.signatureText == null)
        {
            getScrollContentView().setVisibility(View.GONE);
            getDescriptionView().setVisibility(View.GONE);
        }
        else
            {
            getDescriptionView().setText(signature.title);
        }
        if (signature.leftButtonLabel != null) {
            binding.btnSignatureConfirmSignatureCancel.setText(signature.leftButtonLabel);
        }

        if (signature.rightButtonLabel != null) {
            binding.btnSignatureConfirmSignatureOk.setText(signature.rightButtonLabel);
        }

        // A name carried in the bundle, for example after a cancelled signature, takes precedence.
        // Otherwise the field is prefilled with the stored driver's full name when
        // isSignatureFromDriver is the string "true". The cursor is placed at the end of the text.
        if (signature.signatureName != null) {
            final EditText editText = getSignatoryView();
            editText.setText(signature.signatureName);
            editText.setSelection(editText.getText().length());
        }else if ((signature.isSignatureFromDriver != null) && signature.isSignatureFromDriver.equals("true")) {
            final EditText editText = getSignatoryView();
            Driver mDriver = Driver.loadFromPreference(this);
            if (mDriver != null) {
                editText.setText(mDriver.getFullName());
                editText.setSelection(editText.getText().length());
            }
        }

        getContentView().setText(getTextFromSignature());

        signatureName = findViewById(R.id.et_signature_confirm_signature_name);

        // Requires at least two characters other than line terminators: "A" fails, "Al" passes.
        AbstractValidator<String> validator = new RegexValidator(".{2,}");

        validator.setStrict(true);

        // Optional validations supplied by the caller. They are checked together with the name
        // rule, and their error title replaces the default one.
        ValidationList list = (ValidationList) getIntent().getSerializableExtra("EXTRA_VALIDATION");

        if (list != null) {
            manager = new ValidationManager<>(list.getErrorTitle(this));
            manager.addAllEntries(list.buildEditTextEntries(signatureName, new LanguageTranslator(this), this));
        } else {
            manager = new ValidationManager<>(getString(R.string.signature_name_to_short_dialog_title));
        }


        // The name rule is added in both cases, after any entries from the caller.
        manager.addValidationEntry(new EditTextValidationEntry( signatureName, getString(R.string.signature_name_to_short_dialog_desc), getString(R.string.signature_name_to_short_dialog_title), validator));

        // The flag is set only while a position wait is in progress. Because the view model
        // outlives recreation, a recreated activity shows the dialog again and restarts both
        // timers. The observer validates when the position arrives (manager::validate) instead of
        // reusing a summary from before recreation. The timeout starts again at its full length.
        if (signatureConfirmationViewModel.isProgressDialogFragmentStillNecessary()) {
            try {
                ProgressDialogFragment.newInstance(
                        CompanyBrandingHelper.replaceAppName(this, R.string.data_transmission),
                        CompanyBrandingHelper.replaceAppName(this, R.string.waiting_for_position_data)
                ).show(getSupportFragmentManager(), PROGRESS_DIALOG_FRAGMENT_TAG);
            } catch (Exception e) {
                LogEx.e(e);
            }
            continueOnPosition(manager::validate);
            handler.postDelayed(waitingForGPSBundle, DELAY_TIME_UNTIL_NEW_GPS_REQUEST_WILL_SEND);
            handler.postDelayed(cancelWaitingForGPSBundleWithoutBundle, PrefsHelper.loadLongPref(this, "SIGNATURE_WAITING_FOR_CURRENT_POSITION_UNTIL_TIMEOUT", DELAY_DEFAULT_VALUE));
        }
    }

    @Override
    public void onDestroy() {
        // Drops pending polls and the timeout so that neither runs after the activity is
        // destroyed.
        handler.removeCallbacks(waitingForGPSBundle);
        handler.removeCallbacks(cancelWaitingForGPSBundleWithoutBundle);
        super.onDestroy();
    }

    @Override
    public void onDataServiceConnected() {
        // Requests a position as soon as the service connects, so a position may already be stored
        // when OK is pressed and no wait is needed.
        super.get(new GpsPositionGetBundle().buildBundle());
    }

    @Override
    public void onDialogNegativeClick(final DialogFragment pDialog) {
        // Nothing to do here
    }

    /**
     * A positive label is passed only for non-strict failures. This proceeds with the name as
     * typed despite the errors.
     */
    @Override

    public void onDialogPositiveClick(final DialogFragment pDialog) {
        startSignatureActivity();
    }

    /**
     * Validates once, up front. Without the position preference it proceeds at once. Otherwise the
     * summary is held until a position arrives or the timeout fires.
     */
    public void onOkClick(final View view) {
        final ValidationSummary summary = manager.validate();
        if (!PrefsHelper.loadBooleanPref(this, "SIGNATURE_ADD_CURRENT_POSITION")) {
            startSignatureActivityForSign(summary);
        } else {
            // If a position is already stored, LiveData delivers it to this new observer when it
            // registers on the active activity, so the flow proceeds without the dialog.
            continueOnPosition(() -> summary);

            if(!signatureConfirmationViewModel.isLastGPSInfoAlreadyArrived()) {

                try {
                    ProgressDialogFragment.newInstance(
                            CompanyBrandingHelper.replaceAppName(this, R.string.data_transmission),
                            CompanyBrandingHelper.replaceAppName(this, R.string.waiting_for_position_data)
                    ).show(getSupportFragmentManager(), PROGRESS_DIALOG_FRAGMENT_TAG);
                    // Stored in the view model so that onCreate can resume the wait after
                    // recreation. It stays false if showing the dialog throws.
                    signatureConfirmationViewModel.setProgressDialogFragmentStillNecessary(true);
                }  catch (Exception e) {
                    LogEx.e(e);
                }

                // Polls right away and then every second, until a position arrives or the timeout
                // fires.
                handler.post(waitingForGPSBundle);
                handler.postDelayed(cancelWaitingForGPSBundleWithoutBundle, PrefsHelper.loadLongPref(this, "SIGNATURE_WAITING_FOR_CURRENT_POSITION_UNTIL_TIMEOUT", DELAY_DEFAULT_VALUE));
            }
        }
    }

    private void continueOnPosition(final Supplier<ValidationSummary> summary) {
        signatureConfirmationViewModel.getLastGPSInfo().observe(this, gpsInfo -> {
            // On a position with a location, the timeout and this observer are removed so the flow
            // continues only once.
            if (gpsInfo.location != null) {
                startSignatureActivityForSign(summary.get());
                handler.removeCallbacks(cancelWaitingForGPSBundleWithoutBundle);
                signatureConfirmationViewModel.getLastGPSInfo().removeObservers(this);
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses the dialog whenever the activity pauses. The view model flag, not the dialog,
        // decides whether onCreate shows it again.
        removeDialogFragment();
    }
}
