/*
 * Turns barcode scans into order edits, driven by a definition entry of type T. The constructor
 * builds and starts the scanners that need no user choice, and start() asks for or starts the
 * user-selectable ones. Each started scanner reports back through onScanFinished. The result is
 * validated and then handed to the subclass through processValidatedScanResult, or an error dialog
 * is shown. Showing an error pauses the embedded scanners under an overlay, and a positive or back
 * click on a dialog resumes them. Dialogs are held back while the activity's state is saved.
 * doOrderEditing applies the configured edit, saves through the subclass and can open the order.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.edit;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.AbstractOrderEditDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.IOrderViewer;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IActivityWithBarcodeScanningContainer;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IEditTextScanner;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IEmbeddedOrderScannerConsumingBackPress;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IOrderScanListener;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IOrderScanner;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScannerDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.validation.ValidationResult;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnDialogFragmentForwarder;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnLifecycleMethodsCalled;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.BarcodeScanErrorDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * T is the definition entry that supplies the scanner list, the optional validation, the editing
 * step and the open-after-editing flag used below.
 */
public abstract class AbstractOrderEditManager<T extends AbstractOrderEditDefinitionEntry> implements
        IOrderScanListener, IOnLifecycleMethodsCalled,
        ObvitixTextDialogFragment.DialogFragmentListenerWithBackClick {
    protected final IOrderViewer orderViewer;
    protected final IOnWorkflowFinishedForwarder onWorkflowFinishedForwarder;
    protected final LanguageTranslator translator;
    protected final IOrderDataAccess orderDataAccess;
    protected final FragmentActivity activity;
    protected final IOnActivityResultForwarder forwarder;
    protected final EditText editTextForExternalScanner;
    private final T config;
    /**
     * Set each time scanning is blocked; resuming removes the overlay by looking up its id in the
     * container, not through this field.
     */
    private View embeddedScannerOverlayView;
    /**
     * Starts true, becomes false in onSaveInstanceStateCalled and true again in
     * onResumeFragmentsCalled; showErrorDialog uses it to choose between showing a dialog now and
     * deferring it.
     */
    private boolean isActivityResumed = true;
    /**
     * Holds at most one deferred dialog; a second deferral before resume replaces the first, and
     * only the last one is shown.
     */
    private DialogFragment dialogToShowOnResume = null;
    /**
     * Scanners that were built, started and are listened to; stop() and stopEmbeddedScanners() are
     * the only places that remove entries.
     */
    private List<IOrderScanner> activeScanners = new ArrayList<>(8);


    public AbstractOrderEditManager(final FragmentActivity activity,
            final T config,
            IOrderDataAccess orderDataAccess,
            final IOnActivityResultForwarder activityResultForwarder,
            IOnDialogFragmentForwarder dialogFragmentForwarder,
            IOnWorkflowFinishedForwarder onWorkflowFinishedForwarder,
            EditText editTextToReceiveExternalScannerContent,
            IOrderViewer orderViewer) {
        this.activity = activity;
        this.config = config;
        this.orderDataAccess = orderDataAccess;
        translator = new LanguageTranslator(activity);
        this.forwarder = activityResultForwarder;
        // Registers this manager for dialog callbacks, so positive and back clicks on the error
        // dialogs reach onDialogPositiveClick and onDialogBackPressed.
        dialogFragmentForwarder.addOnDialogFragmentListener(this);
        this.editTextForExternalScanner = editTextToReceiveExternalScannerContent;
        this.orderViewer = orderViewer;
        this.onWorkflowFinishedForwarder = onWorkflowFinishedForwarder;
        // Runs inside the superclass constructor, before any subclass constructor body, so scanner
        // start-up may only rely on the fields assigned above.
        startAutomaticScanners();
    }

    /**
     * Static bridge that lets the anonymous selection listener in startScanning start the chosen
     * scanner on a given manager.
     */
    static void startChosenScanner(
            AbstractOrderEditManager<?> manager,
            OrderScannerDefinitionEntry scannerDefinitionEntry) {
        manager.buildAndStartScanner(scannerDefinitionEntry);
    }

    /**
     * The activity must implement IActivityWithBarcodeScanningContainer, or the cast throws
     * ClassCastException. Every active embedded scanner is paused before the overlay covers the
     * container.
     */
    private void blockEmbeddedScanning() {
        ViewGroup barcodeScanningContainer = ((IActivityWithBarcodeScanningContainer) activity)
                .getBarcodeScanningContainer();
        for (IOrderScanner scanner : activeScanners) {
            if (scanner instanceof IEmbeddedOrderScannerConsumingBackPress) {
                ((IEmbeddedOrderScannerConsumingBackPress) scanner).pause();
            }
        }
        // Inflated with attachToRoot false so the container's layout params apply, then added
        // explicitly on the next step.
        embeddedScannerOverlayView = LayoutInflater.from(activity)
                                                   .inflate(R.layout.layout_barcode_scanner_pause_overlay, barcodeScanningContainer,
                                                            false);
        barcodeScanningContainer.addView(embeddedScannerOverlayView);
    }

    /**
     * When the entry builds nothing or the device lacks the scanner, a "not available" dialog is
     * shown through showErrorDialog, which also pauses embedded scanning. That scanner is never
     * added to activeScanners.
     */
    private void buildAndStartScanner(OrderScannerDefinitionEntry scannerDefinitionEntry) {
        IOrderScanner orderScanner = scannerDefinitionEntry
                .build(activity, forwarder, onWorkflowFinishedForwarder, editTextForExternalScanner);
        if ((orderScanner == null) || !orderScanner.isAvailableOnDevice()) {
            DialogFragment dialog = ObvitixTextDialogFragment.newInstance(
                    activity.getString(R.string.lbl_not_available_title),
                    activity.getString(R.string.lbl_not_available_text),
                    activity.getString(R.string.ok),
                    null);
            showErrorDialog(dialog);
        }
        else {
            // Only embedded scanners hide the extra buttons in the order view while scanning.
            if (orderScanner instanceof IEmbeddedOrderScannerConsumingBackPress) {
                orderViewer.hideUnnecessaryButtonsDuringScanning();
            }
            // The listener is attached before start(), so results reach onScanFinished from the
            // moment the scanner runs.
            orderScanner.addListener(this);
            orderScanner.start();
            activeScanners.add(orderScanner);
        }
    }

    /**
     * Order of steps: apply the configured edit, persist through the subclass's saveOrderEdit,
     * then open the order by its ID only if the config asks for it.
     */
    protected void doOrderEditing(Order order, OrderScanResult scanResult) {
        doOrderEditingWithoutSaveAndOpen(order, scanResult);
        saveOrderEdit(order);
        if (getConfig().isOpenOrderAfterEditing()) {
            orderViewer.showOrder(order.ID);
        }
    }

    /**
     * Used directly when the edit must not be saved or opened yet.
     */
    protected void doOrderEditingWithoutSaveAndOpen(Order order, OrderScanResult scanResult) {
        getConfig().editing.editOrder(order, scanResult, activity);
    }

    public T getConfig() {
        return config;
    }

    /**
     * True as soon as any active scanner is an edit-text scanner; false for an empty list.
     */
    public boolean isEditTextScannerActive() {
        for (IOrderScanner scanner : activeScanners) {
            if (scanner instanceof IEditTextScanner) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as any active scanner is embedded; false for an empty list.
     */
    public boolean isEmbeddedScannerActive() {
        for (IOrderScanner scanner : activeScanners) {
            if (scanner instanceof IEmbeddedOrderScannerConsumingBackPress) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDialogBackPressed(DialogFragment dialog) {
        resumeEmbeddedScanning();
    }

    /**
     * Intentionally leaves embedded scanning paused; only positive and back clicks resume it.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        resumeEmbeddedScanning();
    }

    @Override
    public void onResumeFragmentsCalled() {
        isActivityResumed = true;
        if (dialogToShowOnResume != null) {
            dialogToShowOnResume.show(activity.getSupportFragmentManager(), "SCANNER_ERROR");
            dialogToShowOnResume = null;
        }
    }

    @Override
    public void onSaveInstanceStateCalled() {
        // After onSaveInstanceState, committing a fragment transaction such as DialogFragment.show
        // throws IllegalStateException, so later error dialogs are deferred.
        isActivityResumed = false;
    }

    @Override
    public void onScanFinished(OrderScanResult scanResult) {
        validateScanResult(scanResult);
    }

    /**
     * Resumes each active embedded scanner and removes the pause overlay, which is found by the id
     * barcode_scan_pause_overlay in the container.
     */
    private void resumeEmbeddedScanning() {
        ViewGroup barcodeScanningContainer = ((IActivityWithBarcodeScanningContainer) activity)
                .getBarcodeScanningContainer();
        for (IOrderScanner scanner : activeScanners) {
            if (scanner instanceof IEmbeddedOrderScannerConsumingBackPress) {
                ((IEmbeddedOrderScannerConsumingBackPress) scanner).resume();
            }
        }
        barcodeScanningContainer
                .removeView(barcodeScanningContainer.findViewById(R.id.barcode_scan_pause_overlay));
    }

    protected abstract void saveOrderEdit(Order order);

    /**
     * Scanners not offered in the selection dialog count as automatic and start in configuration
     * order while the manager is constructed.
     */
    private void startAutomaticScanners() {
        for (OrderScannerDefinitionEntry scannerDefinitionEntry : getConfig().scanners.scannerDefinitions) {
            if (!scannerDefinitionEntry.showInUserSelectionDialog()) {
                buildAndStartScanner(scannerDefinitionEntry);
            }
        }
    }

    /**
     * Three cases: with several user-selectable scanners, a choice dialog opens; with exactly one,
     * it starts directly; with none, an error appears only if no automatic scanner is configured
     * either. Zero selectable scanners plus some automatic ones does nothing, since those already
     * run.
     */
    private void startScanning() {
        List<OrderScannerDefinitionEntry> userSelectableScanners = getConfig().scanners
                .getUserSelectableScanners();
        if (userSelectableScanners.size() > 1) {
            SingleChoiceDialog dialog = new SingleChoiceDialog();
            for (OrderScannerDefinitionEntry scannerDefinitionEntry : userSelectableScanners) {
                // Only entries flagged for the selection dialog get an item, keyed by the entry
                // itself.
                if (scannerDefinitionEntry.showInUserSelectionDialog()) {
                    dialog.addItem(activity.getString(scannerDefinitionEntry.getLabelId()),
                            scannerDefinitionEntry);
                }
            }
            dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
                @Override
                public void onChoice(String label, Object key) {
                    // The key is the definition entry passed to addItem above, so the check lets
                    // only scanner entries through.
                    if (key instanceof OrderScannerDefinitionEntry) {
                        startChosenScanner(AbstractOrderEditManager.this,
                                (OrderScannerDefinitionEntry) key);
                    }
                }

                @Override
                public void onClick(String label, Object key) {
                }

                @Override
                public void onSingleChoiceDialogBackPressed() {
                }
            });
            dialog.showDialog(activity, activity.getString(R.string.lbl_please_choose), true);
        }
        else if (userSelectableScanners.size() == 1) {
            buildAndStartScanner(userSelectableScanners.get(0));
        }
        else if (getConfig().scanners.getAutomaticStartedScanners().isEmpty()) {
            DialogFragment dialog = ObvitixTextDialogFragment.newInstance(
                    activity.getString(R.string.error),
                    CompanyBrandingHelper
                            .replaceAppName(activity, R.string.lbl_no_scanner_defined),
                    activity.getString(R.string.ok),
                    null);
            // Shown directly rather than through showErrorDialog, so it is neither deferred nor
            // does it pause embedded scanning.
            dialog.show(activity.getSupportFragmentManager(), "SCANNER_ERROR");
        }
    }

    /**
     * Embedded scanning is blocked in both branches, even when the dialog is only deferred.
     */
    protected void showErrorDialog(DialogFragment dialog) {
        // after onSaveInstanceState the dialog is kept until the fragments are resumed
        if (isActivityResumed) {
            dialog.show(activity.getSupportFragmentManager(), "SCANNER_ERROR");
        }
        else {
            dialogToShowOnResume = dialog;
        }
        blockEmbeddedScanning();
    }

    protected abstract void processValidatedScanResult(OrderScanResult scanResult);

    /**
     * Subclass hook deciding whether the invalid-value dialog offers an edit text; by default it
     * does so whenever an edit-text scanner is active.
     */
    protected boolean shouldIncludeEditTextInErrorDialog() {
        return isEditTextScannerActive();
    }

    public void start() {
        startScanning();
    }

    /**
     * Detaches this listener before stopping each scanner, then empties the list, so no stopped
     * scanner can report a scan.
     */
    public void stop() {
        for (IOrderScanner scanner : activeScanners) {
            scanner.removeListener(this);
            scanner.stop();
        }
        activeScanners.clear();
    }

    /**
     * Tells the data access that this manager has finished its order changes.
     */
    protected void allOrderUpdatesDone() {
        orderDataAccess.allOrderUpdatesDone(this);
    }

    /**
     * Removing through the iterator avoids ConcurrentModificationException while the list is
     * walked; non-embedded scanners keep running.
     */
    public void stopEmbeddedScanners() {
        Iterator<IOrderScanner> activeScannerIterator = activeScanners.iterator();
        while (activeScannerIterator.hasNext()) {
            IOrderScanner currentScanner = activeScannerIterator.next();
            if (currentScanner instanceof IEmbeddedOrderScannerConsumingBackPress) {
                currentScanner.stop();
                activeScannerIterator.remove();
            }
        }
    }

    /**
     * With no validation configured, every result goes straight to processValidatedScanResult.
     * When validation fails, its error text is translated, or the generic invalid-barcode string
     * is used when none is given.
     */
    private void validateScanResult(OrderScanResult scanResult) {
        if (getConfig().validation != null) {
            ValidationResult validationResult = getConfig().validation
                    .validate(scanResult, orderDataAccess, activity);
            if (validationResult.isValidated()) {
                processValidatedScanResult(scanResult);
            }
            else {
                String errorText = "";
                if (validationResult.getErrorText() != null) {
                    errorText = translator.translate(validationResult.getErrorText());
                }
                else {
                    errorText = activity.getString(R.string.invalid_barcode);
                }
                DialogFragment dialog = BarcodeScanErrorDialogFragment.newInstance(activity.getString(R.string.lbl_invalid_value),
                        errorText,
                        activity.getString(R.string.ok),
                        null,
                        shouldIncludeEditTextInErrorDialog());
                showErrorDialog(dialog);
            }
        }
        else {
            processValidatedScanResult(scanResult);
        }
    }
}
