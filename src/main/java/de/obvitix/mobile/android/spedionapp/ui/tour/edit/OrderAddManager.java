/*
 * Creates a new order for each validated scan. It first picks the order type from the configured
 * selection entries: a choice dialog for several, a direct pick for one, an error dialog for none.
 * It then numbers the order after the current maximum ID and sort value and runs the base editing
 * flow, which saves it through addOrder. Finally it reports that all order updates are done.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.edit;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.IOrderViewer;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.OrderAddDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.selection.OrderTypeSelectionEntry;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnDialogFragmentForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

public class OrderAddManager extends AbstractOrderEditManager<OrderAddDefinitionEntry> {

    public OrderAddManager(FragmentActivity activity,
            OrderAddDefinitionEntry config,
            IOrderDataAccess orderDataAccess,
            IOnActivityResultForwarder activityResultForwarder,
            IOnDialogFragmentForwarder dialogFragmentForwarder,
            IOnWorkflowFinishedForwarder onWorkflowFinishedForwarder,
            EditText editTextToReceiveExternalScannerContent,
            IOrderViewer orderViewer) {
        super(activity, config, orderDataAccess, activityResultForwarder, dialogFragmentForwarder,
                onWorkflowFinishedForwarder, editTextToReceiveExternalScannerContent, orderViewer);
    }

    /**
     * Static bridge that lets the anonymous dialog listener create the order on the given manager
     * with the captured scan result.
     */
    static void createNewOrderFromChosenType(OrderAddManager orderAddManager,
            OrderTypeSelectionEntry orderTypeSelection, OrderScanResult scanResult) {
        orderAddManager.createNewOrderOfTypeAndProcess(orderTypeSelection, scanResult);
    }

    /**
     * The new ID is the current maximum plus one, for example 41 becomes 42. The sort value
     * follows the same rule, for example 7 becomes 8, but it is set to null when the maximum sort
     * ID is null or 0.
     */
    private void createNewOrderOfTypeAndProcess(OrderTypeSelectionEntry orderTypeSelectionEntry,
            OrderScanResult scanResult) {
        Order order = new Order();
        order.ID = orderDataAccess.getMaxOrderId() + 1;
        if ((orderDataAccess.getMaxOrderSortID() != null && orderDataAccess.getMaxOrderSortID()
                                                                            .intValue() != 0)) {
            order.setSort(orderDataAccess.getMaxOrderSortID().intValue() + 1);
        }
        else {
            order.setSort(null);
        }
        // Type and the order-specific view definition name come from the chosen selection entry.
        order.setType(orderTypeSelectionEntry.getOrderType());
        order.setStatus(85);
        order.setOrderSpecificOrderViewDefinitionName(orderTypeSelectionEntry.getOrderViewDefinitionName());
        // Edits, saves through addOrder and optionally opens the order before the data access is
        // told the updates are done.
        super.doOrderEditing(order, scanResult);
        allOrderUpdatesDone();
    }

    private void doOrderTypeSelection(final OrderScanResult scanResult) {
        // With several types, the order is created only after the user picks one; the scan result
        // is captured by the final parameter for that later callback.
        if (getConfig().selection.entries.size() > 1) {
            SingleChoiceDialog dialog = new SingleChoiceDialog();
            for (OrderTypeSelectionEntry orderTypeSelectionEntry : getConfig().selection.entries) {
                dialog.addItem(translator.translate(orderTypeSelectionEntry.getName()),
                        orderTypeSelectionEntry);
            }
            dialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
                @Override
                public void onChoice(String label, Object key) {
                    if (key instanceof OrderTypeSelectionEntry) {
                        createNewOrderFromChosenType(OrderAddManager.this, (OrderTypeSelectionEntry) key, scanResult);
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
        else if (getConfig().selection.entries.size() == 1) {
            // A single configured type is used without asking.
            createNewOrderOfTypeAndProcess(getConfig().selection.entries.get(0), scanResult);
        }
        else {
            // No type is configured, so no order is created and the scan result is dropped; this
            // dialog is shown directly, not deferred.
            DialogFragment dialog = ObvitixTextDialogFragment.newInstance(
                    activity.getString(R.string.error),
                    CompanyBrandingHelper.replaceAppName(activity, R.string.lbl_no_ordertypeselection_error),
                    activity.getString(R.string.ok),
                    null);
            dialog.show(activity.getSupportFragmentManager(), "OrderTypeSelection_ERROR");
        }
    }

    @Override
    protected void processValidatedScanResult(OrderScanResult scanResult) {
        // Every scan that passed validation leads to order type selection.
        doOrderTypeSelection(scanResult);
    }

    @Override
    protected void saveOrderEdit(Order order) {
        // Saving here means adding the order as new, never updating an existing one.
        orderDataAccess.addOrder(order);
    }
}
