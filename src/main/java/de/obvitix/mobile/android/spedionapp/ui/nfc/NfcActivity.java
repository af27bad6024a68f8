/*
 * Lets the user scan a single NFC tag and returns it to the calling screen as an NFCBundle under
 * NFC_RESULT. Intent extras supply the translated texts, an attribute name, id reversal flags, an
 * optional ValidationList and an earlier scanned id. Scanned and restored values live in
 * NfcViewModel, which the list adapter observes. A headless NfcForegroundDispatchFragment reads
 * tags and calls onNfcTagDetected, which validates the id and then either stores it or shows a
 * dialog whose positive button stores it anyway. Done returns RESULT_OK and back returns
 * RESULT_CANCELED, both with the same bundle.
 */
package de.obvitix.mobile.android.spedionapp.ui.nfc;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.base.model.validator.ValidationSummary;
import de.obvitix.mobile.android.base.util.validation.ValidationManager;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationList;
import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationResultDialogBuilder;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.NFCBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.KeyValueAttachment;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.nfc.NfcHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.util.List;

@SuppressLint("NewApi")
public class NfcActivity extends AbstractDataServiceClient implements ObvitixTextDialogFragment.DialogFragmentListener, NfcForegroundDispatchFragment.OnNfcTagDetectedListener{

	public static String EXTRA_TITLE="EXTRA_TITLE";	
	public static String EXTRA_SHOW_ADDITIONAL_DATA="EXTRA_SHOW_ADDITIONAL_DATA";
	public static String EXTRA_ID="EXTRA_ID";
	public static String EXTRA_TEXT="EXTRA_TEXT";	
	public static String EXTRA_ATTRIBUTE_NAME="EXTRA_ATTRIBUTE_NAME";
	/**
	 * When set, the delivered tag id is reversed character by character;
	 * EXTRA_BLOCKWISE_REVERSE_ID reverses the order of two-character blocks instead, and if both
	 * are set the fragment applies full reversal first, then blockwise.
	 */
	public static String EXTRA_REVERSE_ID="EXTRA_REVERSE_ID";
	public static String EXTRA_BLOCKWISE_REVERSE_ID="EXTRA_BLOCKWISE_REVERSE_ID";
    public static String NFC_RESULT="NFC_RESULT";

    private static final String TAG_VALIDATION_DIALOG="TAG_VALIDATION_DIALOG";
	public static String EXTRA_TITLE_NFC_IDS="EXTRA_TITLE_NFC_IDS";

	/**
	 * Intent keys carrying KeyValueAttachment values of an earlier scan; onResetClicked overwrites
	 * them so a recreated activity does not restore them.
	 */
	public static String NFC_ID_SAVE="NFC_ID_SAVE";
	public static String NFC_ADDITIONAL_DATA_SAVE="NFC_ADDITIONAL_DATA_SAVE";
	private static final String TAG_NFC_DIALOG = "TAG_NFC_DIALOG";
	
	private String actionbarTitle=null;
	/**
	 * Holds what onResume got from NfcHelper, so onSaveInstanceState can dismiss it before state
	 * is saved.
	 */
	private ObvitixTextDialogFragment openDialog = null;
	private Button doneButton;
	private NfcViewModel viewModel;
	private boolean isReverseNFCID=false;
	private boolean isBlockwieseReverseNFCID=false;
	/**
	 * Validation dialog built while the activity was stopped; onStart shows it and clears this
	 * field.
	 */
	private ObvitixTextDialogFragment dialogToShow=null;
	/**
	 * Set in onStart and cleared in onStop, so dialogs are shown through the fragment manager only
	 * while the activity is started.
	 */
	private boolean isStarted = false;
	/**
	 * Null when the intent has no EXTRA_VALIDATION; every scanned id is then accepted without
	 * checks.
	 */
	private ValidationManager<String> validationManager;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogEx.v("NFC: onCreate");
		setContentView(R.layout.layout_nfc_activity);

		// Scoped to this activity, so a scanned id survives configuration changes while the intent
		// extras stay unchanged.
		viewModel = new ViewModelProvider(this).get(NfcViewModel.class);

		boolean showNFCAdditionalData = getIntent().getBooleanExtra(EXTRA_SHOW_ADDITIONAL_DATA, false);
		viewModel.setShowNFCAdditionalData(showNFCAdditionalData);

		doneButton = findViewById(R.id.btn_done);

		RecyclerView rvNFC = findViewById(R.id.nfc_recycler_view);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);

		LogEx.v("NFC: available: "+ DeviceEnvironmentHelper.hasNFCSensor(this));
		LogEx.v("NFC: active: "+ DeviceEnvironmentHelper.isNFCSensorActive(this));
		disableAllActionbarButtons();
		// Adds the headless fragment that enables foreground dispatch and reports tags back
		// through onNfcTagDetected.
		setupForegroundDispatch();

		rvNFC.setLayoutManager(gridLayoutManager);
		rvNFC.setHasFixedSize(true);

		NfcAdapter nfcAdapter = new NfcAdapter(viewModel, this);
		rvNFC.setAdapter(nfcAdapter);

		// Runs after the view model exists and before the done-button check, so an id restored
		// from NFC_ID_SAVE leaves Done enabled.
		loadSettingsFromIntent(getIntent());

		if (viewModel.getNfcTagId() == null){
			doneButton.setEnabled(false);
		}

		// The serialized list becomes a ValidationManager with a translated error title;
		// onNfcTagDetected checks each scanned id against its entries.
		ValidationList validationList = (ValidationList) getIntent().getSerializableExtra(
				"EXTRA_VALIDATION");
		if (validationList != null) {
			LanguageTranslator languageTranslator = new LanguageTranslator(this);
			validationManager = new ValidationManager<>(languageTranslator.translate(validationList.getErrorTitle(this)));
			validationManager.addAllEntries(validationList.buildSimpleEntries(new LanguageTranslator(this), this));
		}
	}

	/**
	 * The id and its attribute name go into the bundle only when an id exists. Additional data is
	 * included only if the view model returns it, which needs EXTRA_SHOW_ADDITIONAL_DATA to be
	 * true.
	 */
	private Parcelable createBundle() {
		NFCBundle bundle = new NFCBundle();
		if (viewModel.getNfcTagId() != null){
			bundle.valueTagId = viewModel.getNfcTagId();

			if (viewModel.getNfcTagIdAttributeName() != null){
				bundle.attributeNameOfTagId = viewModel.getNfcTagIdAttributeName();
			}
		}

		if (viewModel.getNfcTagAdditionalData() != null){
			bundle.valueAdditionalData = viewModel.getNfcTagAdditionalData();
		}

		return bundle;
	}

	/**
	 * Keeps the first id only; a later tag while one is held just shows a toast. Additional data
	 * is set before the id because setting the id notifies the adapter's observer, which reads the
	 * additional data at that moment.
	 */
	private void addItem(String id, String additionalData){
		if (viewModel.getNfcTagId()==null){
			viewModel.setNfcTagAdditionalData(additionalData);
			viewModel.setNfcTagId(id);
		} else{
			//Keep single item only
			Toast.makeText(this, R.string.nfc_only_one_tag, Toast.LENGTH_SHORT).show();
		}
		// Runs in both branches; when an id was already held, Done simply stays enabled.
		doneButton.setEnabled(true);
	}
	
	private void setupForegroundDispatch() {
		NfcForegroundDispatchFragment.show(getSupportFragmentManager());
	}
	/**
	 * Reads the texts (translated through LanguageTranslator), the attribute name, the reversal
	 * flags and any saved id. A saved id is applied only when the view model has none, so after a
	 * rotation the id held in the view model wins over the intent extra. Saved additional data is
	 * applied only together with a saved id.
	 */
	private void loadSettingsFromIntent(Intent intent){
		if(intent !=null){					

			LanguageTranslator languageResolver = new LanguageTranslator(NfcActivity.this);

			String title=intent.getStringExtra(EXTRA_TITLE);
			if (title!=null){
				//set action bar title
				actionbarTitle=languageResolver.translate(title);
				
				setActionBarTitle(actionbarTitle);				
			}
			
			String text=intent.getStringExtra(EXTRA_TEXT);
			if (text!=null){
				TextView tvText=(TextView) findViewById(R.id.tv_text);
				tvText.setText(languageResolver.translate(text));
			}
			
			String titleNFCIds=intent.getStringExtra(EXTRA_TITLE_NFC_IDS);
			if (titleNFCIds!=null){
				TextView tvText=(TextView) findViewById(R.id.tv_title_ids);
				tvText.setText(languageResolver.translate(titleNFCIds));
			}


			String attributeName = intent.getStringExtra(EXTRA_ATTRIBUTE_NAME);
			viewModel.setNfcTagIdAttributeName(attributeName);

			KeyValueAttachment nfcTagIdAttachment = (KeyValueAttachment) intent.getSerializableExtra(NFC_ID_SAVE);
			KeyValueAttachment nfcTagAdditionalDataAttachment = (KeyValueAttachment) intent.getSerializableExtra(NFC_ADDITIONAL_DATA_SAVE);

			if (nfcTagIdAttachment != null && nfcTagIdAttachment.getValue() != null && viewModel.getNfcTagId() == null){
				viewModel.setNfcTagId(nfcTagIdAttachment.getValue());

				if (nfcTagAdditionalDataAttachment != null && nfcTagAdditionalDataAttachment.getValue() != null){
					viewModel.setNfcTagAdditionalData(nfcTagAdditionalDataAttachment.getValue());
				}
			}
			isReverseNFCID = intent.getBooleanExtra(EXTRA_REVERSE_ID, false);
			isBlockwieseReverseNFCID = intent.getBooleanExtra(EXTRA_BLOCKWISE_REVERSE_ID, false);
			LogEx.v("NFC Reverse= "+isReverseNFCID +" Blockwise:"+isBlockwieseReverseNFCID);

		}

	}
	@Override
	public void onDataServiceConnected() {	
	}

	/**
	 * Disables Done and empties the view model; the adapter's observer then clears the shown id
	 * and additional data.
	 */
	public void onResetClicked(View view) {
		doneButton.setEnabled(false);
		viewModel.clearNFCData();
		//data passed with the intent, these are not updated through the view model so we need to delete them too so the
		//data is really deleted on an activity recreation
		getIntent().putExtra(NFC_ID_SAVE, new KeyValueAttachment());
		getIntent().putExtra(NFC_ADDITIONAL_DATA_SAVE, new KeyValueAttachment());

	}

	/**
	 * Still returns the current bundle, but with RESULT_CANCELED so the caller can tell it apart
	 * from Done.
	 */
	public void onBackClicked(View view) {
        Intent resultIntent = new Intent().putExtra(NFC_RESULT, createBundle());
        setResult(RESULT_CANCELED, resultIntent);
		finish();
	}

    public void onDoneClicked(View view) {
        Intent resultIntent = new Intent().putExtra(NFC_RESULT, createBundle());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

	@Override
	public void onBackPressed() {
		// Sets the cancelled result before the default back handling runs.
		onBackClicked(null);
		super.onBackPressed();
	}
	@Override
	protected String getActionBarTitle() {		
		// Falls back to the default string when the intent gave no EXTRA_TITLE.
		return actionbarTitle!=null?actionbarTitle:getString(R.string.lbl_nfc_title_default);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, so returning from the system settings checks the NFC state again;
		// the result is kept in openDialog.
		super.onResume();
		//ensure that nfc is active
		openDialog = NfcHelper.showNFCSettingsDialogIfNotActive(this, TAG_NFC_DIALOG, true);		
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		//Dismiss the open dialog before the state is saved
		if (openDialog != null){
			openDialog.dismiss();
			openDialog=null;
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialogFragment) {
		// Dialogs are told apart by the tag they were shown with: the NFC settings dialog forwards
		// to NfcHelper, and the validation dialog accepts the rejected id from its arguments.
		if (dialogFragment.getTag().equals(TAG_NFC_DIALOG)) {
			NfcHelper.onDialogPositiveClick(this);
		} else if (dialogFragment.getTag().equals(TAG_VALIDATION_DIALOG)) {
			if(dialogFragment.getArguments()!=null) {
				String id=dialogFragment.getArguments().getString(EXTRA_ID);
                if (id!=null){
                    // Stored without additional data, even if the scan carried some.
                    addItem(id, null);
                }
            }
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialogFragment) {
		if(dialogFragment.getTag().equals(TAG_VALIDATION_DIALOG)){
			LogEx.v("tag discarded");
		}	
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		LogEx.v( "onNewIntent");
	    // Tag intents reach this activity through the single-top pending intent; handing them to
	    // the fragment leads to onNfcTagDetected.
	    NfcForegroundDispatchFragment.onNewIntent(intent, getSupportFragmentManager());
		
	}

	@Override
	public List<DataType> getDataTypes() {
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
	public void onNfcTagDetected(String ids, List<String> additionalData) {
		if (ids == null){
			return;
		}
		// Validate value
		if(validationManager != null){
			// On failure the id is put into the dialog arguments under EXTRA_ID so a positive
			// click can still store it. While the activity is stopped, the dialog is parked in
			// dialogToShow, because fragment transactions after state is saved throw.
			ValidationSummary validation = validationManager.validate(ids);
			if(!validation.wasSuccessful()){
				Bundle validationData = new Bundle(1);
				validationData.putString(EXTRA_ID, ids);
				ObvitixTextDialogFragment validationDialog = new ValidationResultDialogBuilder().buildValidationErrorDialogFragment(validation,
						NfcActivity.this, validationData, null);
				if (isStarted){
					 validationDialog.show(getSupportFragmentManager(), TAG_VALIDATION_DIALOG);
				} else {
					dialogToShow = validationDialog;
				}
				return;
			}
		}
		// Only the first additional-data entry is kept; a null or empty list gives null.
		addItem(ids, additionalData != null && !additionalData.isEmpty() ? additionalData.get(0):null);
	}

	@Override
	public boolean isReverseNFCIDEnabled() {
		return isReverseNFCID;
	}

	@Override
	public boolean isBlockwiseReverseNFCIDEnabled() {
		return isBlockwieseReverseNFCID;
	}

	@Override
	public PendingIntent createPendingIntent() {		
		// Targets this activity so that tag intents come back through onNewIntent.
		return NfcForegroundDispatchFragment.createPendingIntent(this, NfcActivity.class);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// if there is a dialog waiting to show
		if (dialogToShow!=null){
			// Shown before isStarted is set, so a dialog deferred during the stop appears once the
			// activity is visible again.
			dialogToShow.show(getSupportFragmentManager(), TAG_VALIDATION_DIALOG);
			dialogToShow=null;
		}
		isStarted = true;
	}

	@Override
	protected void onStop() {
		// Cleared before super.onStop, so a validation dialog for any later scan is deferred.
		isStarted=false;		
		super.onStop();
	}
}
