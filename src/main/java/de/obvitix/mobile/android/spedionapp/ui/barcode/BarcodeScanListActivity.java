/*
 * Collects barcode strings and returns them to the caller as a BarcodeListBundle under
 * BARCODE_SCAN_LIST_RESULT. Barcodes arrive either as newline-terminated text in the scan field or
 * from an embedded scanner through onScanFinished. Both paths go through addBarcodeWithValidation,
 * which uses an optional ValidationManager built from the "EXTRA_VALIDATION" extra. A rejected
 * barcode opens a dialog at once and pauses the scanner, or the dialog is parked until onStart if
 * state has already been saved. barcodeList holds the data; adds, deletes and undo rebuild
 * barcodeScanListMap and a fresh SimpleAdapter from it, and the min/max limits are checked only
 * when OK is pressed.
 */
package de.obvitix.mobile.android.spedionapp.ui.barcode;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.snackbar.Snackbar;

import de.obvitix.mobile.android.base.model.validator.ValidationSummary;
import de.obvitix.mobile.android.base.util.validation.ValidationManager;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutBarcodeScanListActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.action.validation.ValidationList;
import de.obvitix.mobile.android.spedionapp.model.barcode.BarcodeListBundle;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.EmbeddedOrderScannerDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IActivityWithBarcodeScanningContainer;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IEmbeddedOrderScannerConsumingBackPress;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IOrderScanListener;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IOrderScanner;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultListener;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.audio.MediaPlayerHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.FixDisplayOrientationHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BarcodeScanListActivity extends AbstractDataServiceClient implements ObvitixTextDialogFragment.DialogFragmentListener, IActivityWithBarcodeScanningContainer, IOrderScanListener {

    /**
     * Intent and saved-state key for the lower limit; it is read with default 0, so a missing
     * extra means no lower bound.
     */
    public static final String MIN_BARCODES = "MIN_BARCODES";

    /**
     * Intent and saved-state key for the upper limit; a missing value falls back to
     * MAX_BARCODES_DEFAULT.
     */
    public static final String MAX_BARCODES = "MAX_BARCODES";
    /**
     * Also decides whether the min/max hint is shown: it appears only when min > 0 or max < 10.
     */
    public static final int MAX_BARCODES_DEFAULT = 10;

    /**
     * Activity Result Code für Barcode Scan Activity
     */
    public static final int BAR_CODE_SCAN_ACTIVITY_RESULT = 2255;

    /**
     * Bundle Parameter Name für die orginale Liste aller bereits gescannten Barcodes
     */
    public static final String BARCODE_SCAN_LIST_SAVE = "BARCODE_SCAN_LIST_SAVE";

    /**
     * Bundle Parameter Name für die neuen Ergebnisse der Barcodes Liste
     */
    public static final String BARCODE_SCAN_LIST_RESULT = "BARCODE_SCAN_LIST_RESULT";

    /**
     * Optional intent extra; when present, the list header becomes visible with this text.
     */
    public static final String BARCODE_VIEW_HEADER_TEXT = "BARCODE_VIEW_HEADER_TEXT";


    /**
     * Has three uses: the SimpleAdapter column key, the saved-state key for barcodeList, and the
     * argument key that carries a rejected barcode into the "use anyway" dialog.
     */
    private static final String BARCODE_STRING = "BARCODE_STRING";

    /**
     * Saved-state key for the validation manager, stored with putSerializable.
     */
    private static final String SAVE_VALIDATION = "SAVE_VALIDATION";

    private LayoutBarcodeScanListActivityBinding binding;

    /**
     * True from onStart until onSaveInstanceState. While it is false, validation dialogs are
     * stored in dialogToShow instead of being shown, because fragment transactions are refused
     * after state is saved.
     */
    private boolean isInStateToShowFragments = false;

    /**
     * Holds at most one pending dialog, so a later deferred failure replaces an earlier one;
     * onStart shows it and then clears it.
     */
    private DialogFragment dialogToShow;

    /**
     * Replaced by a new instance on every updateBarcodeList call; it is first created by initList
     * in onCreate.
     */
    private SimpleAdapter barcodeScanListAdapter = null;

    /**
     * Null when no validation list was passed; then every barcode is accepted without checks.
     */
    private ValidationManager<String> manager;

    /**
     * One single-entry map per barcode, bound by the adapter; it is final and refilled in place.
     */
    private final List<Map<String, ?>> barcodeScanListMap = new LinkedList<>();

    /**
     * The list returned to the caller; onSaveInstanceState casts it to ArrayList when saving.
     */
    private List<String> barcodeList = new ArrayList<>();

    private List<IOnActivityResultListener> activityResultListeners = new ArrayList<>(2);

    /**
     * Built in onCreate; addBarcodeWithValidation pauses it while a dialog is shown and the dialog
     * callbacks resume it.
     */
    private IEmbeddedOrderScannerConsumingBackPress scanner;

    /**
     * Boxed, but set in onCreate before use and unboxed in the comparisons of
     * areRequirementFulfilled.
     */
    private Integer minBarcodes = null;
    private Integer maxBarcodes = null;

    /**
     * The text field where keyboard-style scanner input arrives.
     */
    private EditText getBarCodeEditText() {
        return findViewById(R.id.scanFiled);
    }

    /**
     * @return the list view showing the scanned barcodes
     */
    private ListView getListView() {
        return findViewById(R.id.barcodescan_list);
    }

    private void initList() {
        updateBarcodeList();
    }

    protected void hideKeyboard() {
        InputMethodManager mgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mgr.hideSoftInputFromWindow(findViewById(R.id.scanFiled).getWindowToken(), 0);
    }

    /**
     * Treats the scan field as a line reader: text counts as one barcode only once it ends with
     * "\n". Then every CR and LF is stripped, for example "ABC123\r\n" becomes "ABC123", and the
     * field is cleared for the next scan.
     */
    protected void initPidionBarcodeScanning() {
        getBarCodeEditText().addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                //Do nothing

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //Do nothing

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                LogEx.v("AfterTextChanged " + text);
                if (text.endsWith("\n")) {
                    text = text.replace("\r", "");
                    text = text.replace("\n", "");

                    addScannedBarcode(text);
                    // Clearing calls afterTextChanged again with "", which is ignored because it
                    // does not end with "\n".
                    s.clear();
                }
            }
        });
    }


    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_barcode_scan_list_activity_title);
    }

    /**
     * This screen requests no data types and supplies no bundle visitors.
     */
    @Override
    public List<DataType> getDataTypes() {
        return new ArrayList<>();
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    /**
     * A back press acts as cancel, so the current list is still returned with RESULT_CANCELED.
     */
    @Override
    public void onBackPressed() {

        onCancelClick(null);
    }

    /**
     * Called when Cancel Button is clicked
     *
     */
    public void onCancelClick(View view) {
        // The current list is attached even though the result code is cancel. If building the
        // result throws, the error is logged and the activity still finishes, with whatever result
        // was set before (RESULT_CANCELED by default).
        try {
            final BarcodeListBundle useActionBundle = new BarcodeListBundle();
            useActionBundle.contentList = barcodeList;

            //Return
            Intent resultIntent = new Intent().putExtra(BARCODE_SCAN_LIST_RESULT, (Parcelable) useActionBundle);
            setResult(RESULT_CANCELED, resultIntent);
        } catch (Exception e) {
            LogEx.e("Exception: ", e);
        }
        //End Activity
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = LayoutBarcodeScanListActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        disableAllActionbarButtons();

        // Must run before restoreBarcodes, which calls notifyDataSetChanged on the adapter created
        // here.
        initList();

        initPidionBarcodeScanning();

        final Intent intent = getIntent();
        // Without this extra, manager stays null and every barcode is accepted.
        final ValidationList validationList = (ValidationList) intent.getSerializableExtra("EXTRA_VALIDATION");
        if (validationList != null) {
            LanguageTranslator translator = new LanguageTranslator(this);
            manager = new ValidationManager<>(translator.translate(validationList.getErrorTitle(this)));
            manager.addAllEntries(validationList.buildSimpleEntries(new LanguageTranslator(this), this));
        }
        // Defaults are 0 and 10; onRestoreInstanceState later overwrites these with the saved
        // values.
        minBarcodes = intent.getIntExtra(MIN_BARCODES, 0);
        maxBarcodes = intent.getIntExtra(MAX_BARCODES, MAX_BARCODES_DEFAULT);

        // Example: min 0 and max 10 show no hint, while min 2 and max 10 show the formatted hint.
        if (minBarcodes > 0 || maxBarcodes < MAX_BARCODES_DEFAULT) {
            binding.minMaxText.setText(MessageFormatWithQuoteEscaping.format(getString(R.string.barcode_list_min_max), minBarcodes, maxBarcodes));
            binding.minMaxText.setVisibility(View.VISIBLE);
        }

        // Loads barcodes the caller had already scanned, from BARCODE_SCAN_LIST_SAVE.
        restoreBarcodes();

        // The scanner is built with this activity as host, using getBarcodeScanningContainer. It
        // is cast so that pause and resume are available, and registering this activity routes
        // results to onScanFinished.
        scanner = (IEmbeddedOrderScannerConsumingBackPress) new EmbeddedOrderScannerDefinitionEntry().build(this, null, null, null);
        scanner.addListener(this);

        String viewHeader = intent.getStringExtra(BARCODE_VIEW_HEADER_TEXT);
        if (viewHeader != null) {
            binding.barcodeScanListHeader.setVisibility(View.VISIBLE);
            binding.barcodeScanListHeader.setText(viewHeader);
        }

        binding.btnBarcodeScanListActivityScanNew.setOnClickListener(this::onScanNewClick);
    }

    @Override
    public void onDataServiceConnected() {
        //Nothing to do

    }

    /**
     * The discard button adds nothing; the scanner resumes because showing the dialog paused it.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        IEmbeddedOrderScannerConsumingBackPress scanner = this.scanner;
        if (scanner != null) {
            scanner.resume();
        }
    }

    /**
     * Only the non-strict dialog has a positive button. Its arguments carry the rejected barcode,
     * which is then added without a second validation.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        String barcodeText = dialog.getArguments().getString(BARCODE_STRING);
        if (barcodeText != null) {
            addBarcodeWithoutValidation(barcodeText);
        }

        IEmbeddedOrderScannerConsumingBackPress scanner = this.scanner;
        if (scanner != null) {
            scanner.resume();
        }
    }

    public void onExitButtonClicked(View view) {
        stopScanner();
    }

    /**
     * Finishes only when the count is within [minBarcodes, maxBarcodes]. Otherwise
     * areRequirementFulfilled shows a dialog and the activity stays open.
     */
    public void onOkClick(View view) {
        if (areRequirementFulfilled()) {
            //Close Activity
            try {
                final BarcodeListBundle useActionBundle = new BarcodeListBundle();
                useActionBundle.contentList = barcodeList;

                //Return
                Intent resultIntent = new Intent().putExtra(BARCODE_SCAN_LIST_RESULT, (Parcelable) useActionBundle);
                setResult(RESULT_OK, resultIntent);
            } catch (Exception e) {
                LogEx.e("Exception: ", e);
            }
            finish();
        }
    }

    /**
     * Runs after onCreate, so the saved list, manager and limits replace the values onCreate read
     * from the intent. updateBarcodeList then redraws from the saved list.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            barcodeList = savedInstanceState.getStringArrayList(BARCODE_STRING);
            manager = (ValidationManager) savedInstanceState.getSerializable(SAVE_VALIDATION);
            minBarcodes = savedInstanceState.getInt(MIN_BARCODES, 0);
            maxBarcodes = savedInstanceState.getInt(MAX_BARCODES, MAX_BARCODES_DEFAULT);
            updateBarcodeList();
        }
    }


    /**
     * The keyboard is hidden through a 100 ms delayed post on the current looper, not directly
     * inside onResume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 100);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The saved list is what onRestoreInstanceState reads back under the same key.
        outState.putStringArrayList(BARCODE_STRING, (ArrayList<String>) barcodeList);
        outState.putSerializable(SAVE_VALIDATION, manager);
        outState.putInt(MIN_BARCODES, minBarcodes);
        outState.putInt(MAX_BARCODES, maxBarcodes);

        // Cleared before super saves state, so any dialog raised from now until the next onStart
        // is deferred.
        isInStateToShowFragments = false;
        super.onSaveInstanceState(outState);
    }

    /**
     * Only scanner results are checked for duplicates here: a repeated id gets the buzzer and a
     * toast and is not validated. Text-field input goes straight to validation.
     */
    @Override
    public void onScanFinished(OrderScanResult result) {
        if (barcodeList.contains(result.getId())) {
            MediaPlayerHelper.playSound(R.raw.buzzer2, this);
            Toast.makeText(this, R.string.barcode_already_scanned, Toast.LENGTH_SHORT).show();
        } else {
            addBarcodeWithValidation(result.getId());
        }
    }

    public void onScanNewClick(View view) {
        showEmbeddedScanner();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shows the dialog parked while state was saved, using the same tag as an immediate one;
        // the flag is set afterwards.
        final DialogFragment localToShow = dialogToShow;
        if (localToShow != null) {
            localToShow.show(getSupportFragmentManager(), "InvalidBarcode");
            dialogToShow = null;
        }
        isInStateToShowFragments = true;
    }

    @Override
    protected void onStop() {
        // The scanner is stopped whenever the activity leaves the foreground, which also shows the
        // scan button again.
        super.onStop();
        stopScanner();
    }

    /**
     * Builds the single-entry row map that the adapter binds to list_barcode_scan_entry.
     */
    public Map<String, ?> createItem(String barcodeItem) {
        Map<String, String> item = new HashMap<>();
        item.put(BARCODE_STRING, barcodeItem);

        return item;
    }

    /**
     * Without a manager, the barcode is added directly. On a failed validation the buzzer plays
     * and an error dialog is built: a strict failure offers only discard, while a non-strict one
     * also offers "use anyway" and carries the barcode in its arguments for onDialogPositiveClick.
     */
    private void addBarcodeWithValidation(String scanResult) {
        final ValidationManager<String> localManager = manager;
        if (localManager == null) {
            addBarcodeWithoutValidation(scanResult);
        } else {
            final ValidationSummary summery = localManager.validate(scanResult);
            if (summery.wasSuccessful()) {
                addBarcodeWithoutValidation(scanResult);
            } else {
                MediaPlayerHelper.playSound(R.raw.buzzer2, this);

                // The summary message is a MessageFormat pattern with the barcode as argument 0.
                // For example, "Barcode {0} invalid" with "X1" gives "Barcode X1 invalid".
                final String errorMessage = MessageFormatWithQuoteEscaping.format(summery.getErrorMessage(), scanResult);

                DialogFragment dialog;
                if (summery.isStrict()) {
                    dialog = ObvitixTextDialogFragment.newInstance(summery.getErrorDialogTitle(), errorMessage, null, getString(R.string.lbl_discard));
                } else {
                    final Bundle barCodeArgument = new Bundle(1);
                    barCodeArgument.putString(BARCODE_STRING, scanResult);
                    dialog = ObvitixTextDialogFragment.newInstance(
                            summery.getErrorDialogTitle(),
                            errorMessage, getString(R.string.lbl_use_anyway),
                            getString(R.string.lbl_discard), barCodeArgument);
                }
                // The scanner is paused only when the dialog is shown now; either dialog button
                // resumes it.
                if (isInStateToShowFragments) {
                    dialog.show(getSupportFragmentManager(), "InvalidBarcode");
                    final IEmbeddedOrderScannerConsumingBackPress localScanner = scanner;
                    if (localScanner != null) {
                        localScanner.pause();
                    }
                } else {
                    this.dialogToShow = dialog;
                }
            }
        }
    }

    /**
     * Adds without checking for duplicates, plays the OK sound and rebuilds the list view.
     */
    private void addBarcodeWithoutValidation(String scanResult) {
        barcodeList.add(scanResult);
        MediaPlayerHelper.playSound(R.raw.ok, this);
        updateBarcodeList();
    }

    /**
     * The minimum is checked first. With min 2 and max 5: 1 barcode gives the "not enough" dialog
     * formatted with 1 and 2, 6 gives "too many", and 2 to 5 inclusive pass.
     */
    private boolean areRequirementFulfilled() {
        final int size = barcodeList.size();
        if (size < minBarcodes) {
            ObvitixTextDialogFragment.newInstance(
                    getString(R.string.barcode_requirements_not_fulfilled),
                    MessageFormatWithQuoteEscaping.format(getString(R.string.barcode_not_enough),
                            size, minBarcodes),
                    getString(R.string.ok), null).show(getSupportFragmentManager(), "NotEnough");
            return false;
        }
        if (size > maxBarcodes) {
            ObvitixTextDialogFragment.newInstance(
                    getString(R.string.barcode_requirements_not_fulfilled),
                    MessageFormatWithQuoteEscaping.format(getString(R.string.barcode_too_many),
                            size, maxBarcodes),
                    getString(R.string.ok), null).show(getSupportFragmentManager(), "TooMany");
            return false;
        }
        return true;
    }

    /**
     * Adds a row and notifies the adapter for each received barcode. It then adopts the bundle's
     * list object itself as barcodeList, so later adds go into that same list.
     */
    private void restoreBarcodes() {
        final BarcodeListBundle receivedBundle = getIntent().getParcelableExtra(BARCODE_SCAN_LIST_SAVE);
        if (receivedBundle != null) {
            for (String encodedBarcode : receivedBundle.contentList) {
                Map<String, String> entry = new HashMap<>();
                entry.put(BARCODE_STRING, encodedBarcode);
                barcodeScanListMap.add(entry);
                barcodeScanListAdapter.notifyDataSetChanged();
            }

            barcodeList = receivedBundle.contentList;
        }
    }

    /**
     * Open delete entry dialog for the given barcode
     *
     * @param barcode a barcode to delete if the user has choose this action
     */
    private void showDeleteEntry(final String barcode) {

        final SingleChoiceDialog dialog = new SingleChoiceDialog();
        dialog.addItem(getString(R.string.delete), BarcodeScanDeleteActionType.Delete);
        dialog.addItem(getString(R.string.mnu_delete_all_messages), BarcodeScanDeleteActionType.DeleteAll);

        dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
            @Override
            public void onChoice(String title, Object value) {

                // The count reported in the snackbar.
                int deletedItemCount = 0;

                // Full copy taken before any change; undo replaces the current list with this copy.
                final ArrayList<String> backup = new ArrayList<>(getBarcodeList());

                final BarcodeScanDeleteActionType resultType = (BarcodeScanDeleteActionType) value;
                switch (resultType) {
                    case Delete:
                        // List.remove removes only the first matching entry, so Delete always
                        // reports 1.
                        deletedItemCount = 1;
                        getBarcodeList().remove(barcode);
                        refreshBarcodeListView();
                        break;
                    case DeleteAll:
                        // Deleting all of, say, 4 barcodes reports 4.
                        deletedItemCount = getBarcodeList().size();
                        getBarcodeList().clear();
                        refreshBarcodeListView();
                        break;
                }


                String snackMessage = MessageFormatWithQuoteEscaping.format(getString(R.string.barcodes_deleted),
                        deletedItemCount);

                // Show Confirmation dialog
                Snackbar
                        .make(findViewById(R.id.barcode_scan_list_root), snackMessage, Snackbar.LENGTH_LONG)
                        .setAction(R.string.undo, (View v) -> {
                            // Undo replaces the whole list with the snapshot, so barcodes added
                            // after the delete but before undo are dropped.
                            getBarcodeList().clear();
                            getBarcodeList().addAll(backup);
                            refreshBarcodeListView();
                        })
                        .show();

            }

            @Override
            public void onClick(String s, Object v) {
                //Ignore
            }

            @Override
            public void onSingleChoiceDialogBackPressed() {
                //Ignore
            }
        });

        // The question text is formatted with the tapped barcode as argument 0.
        final String message = MessageFormatWithQuoteEscaping.format(getString(R.string.lbl_barcode_scan_list_activity_delete_question), barcode);
        dialog.showDialog(this, message, true);
    }

    /**
     * Rotation is locked while the embedded scanner runs. The scan button stays hidden until
     * stopScanner makes it visible.
     */
    private void showEmbeddedScanner() {
        scanner.start();
        FixDisplayOrientationHelper.disableRotation(this);
        binding.btnBarcodeScanListActivityScanNew.setVisibility(View.INVISIBLE);
    }

    private void stopScanner() {
        IOrderScanner localScanner = scanner;
        // Does nothing if the scanner was never built, for example when onStop comes before
        // onCreate finished.
        if (localScanner != null) {
            localScanner.stop();
            binding.btnBarcodeScanListActivityScanNew.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refills the shared map in place from barcodeList, then attaches a new adapter and item click
     * listener. Tapping a row opens the delete dialog for that row's barcode string.
     */
    private void updateBarcodeList() {
        barcodeScanListMap.clear();
        for (String encodedBarcode : barcodeList) {
            barcodeScanListMap.add(createItem(encodedBarcode));
        }

        barcodeScanListAdapter = new SimpleAdapter(
                getContext(), barcodeScanListMap,
                R.layout.layout_barcode_scan_list_item, new String[]{BARCODE_STRING},
                new int[]{R.id.list_barcode_scan_entry});
        getListView().setAdapter(barcodeScanListAdapter);
        registerForContextMenu(getListView());
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every row map comes from createItem or restoreBarcodes, and both create a
                // HashMap, so this cast matches.
                HashMap<String, String> item = (HashMap<String, String>) getBarcodeScanListAdapter().getItem(position);
                if (item != null) {
                    LogEx.i("BARCODE_STRING: " + item.get(BARCODE_STRING));
                    openDeleteEntryDialog(item.get(BARCODE_STRING));
                }
            }
        });
    }

    /**
     * @return the current displayed barcode list
     */
    List<String> getBarcodeList() {
        // Returns the live list. Delete and undo mutate it directly and must then call
        // refreshBarcodeListView.
        return barcodeList;
    }

    /**
     * @return the barcode scan list adapter
     */
    SimpleAdapter getBarcodeScanListAdapter() {
        return barcodeScanListAdapter;
    }

    /**
     * @param scanResult the read barcode scan result
     */
    void addScannedBarcode(final String scanResult) {
        addBarcodeWithValidation(scanResult);
    }

    /**
     * @param barcode the barcode to delete on delete user action
     */
    void openDeleteEntryDialog(final String barcode) {
        showDeleteEntry(barcode);
    }

    /**
     * Refreshes the ui for the list of barcodes
     */
    void refreshBarcodeListView() {
        updateBarcodeList();
    }

    @Override
    public ViewGroup getBarcodeScanningContainer() {
        // The view group used as the embedded scanner's container.
        return findViewById(R.id.scandit_container);
    }
}
