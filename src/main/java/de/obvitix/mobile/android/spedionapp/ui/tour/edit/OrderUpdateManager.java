/*
 * Handles a validated scan by editing every order of the current place that the configured
 * matching accepts, then signals once that updates are done. When the config opens the order after
 * editing, only the first matching order is edited and the method returns early. If nothing
 * matched and the config carries error info, an error dialog with configured or default texts is
 * shown. Edits are saved through the order data access, with this manager passed along.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.edit;

import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.IOrderViewer;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.OrderUpdateDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnDialogFragmentForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;

public class OrderUpdateManager extends AbstractOrderEditManager<OrderUpdateDefinitionEntry> {


	public OrderUpdateManager(FragmentActivity activity, OrderUpdateDefinitionEntry config,IOrderDataAccess orderDataAccess,
                              IOnActivityResultForwarder onActivityResultForwarder, IOnDialogFragmentForwarder onDialogFragmentForwarder, IOnWorkflowFinishedForwarder onWorkflowFinishedForwarder, EditText editText, IOrderViewer orderViewer) {
		super(activity,config, orderDataAccess, onActivityResultForwarder, onDialogFragmentForwarder, onWorkflowFinishedForwarder, editText, orderViewer);
	}


	@Override
	protected void processValidatedScanResult(OrderScanResult scanResult) {
		doOrderMatching(scanResult);
	}


	private DialogFragment createErrorDialog() {

		String title  = null;
		String text  = null;
		if(getConfig().matching!=null){
			title = getConfig().matching.getErrorTitle(this.translator);
			text = getConfig().matching.getErrorText(this.translator);
		}

		// Default strings cover both a missing matching config and missing configured texts.
		if(title==null){
			title = this.activity.getString(R.string.lbl_invalid_value);
		}
		if(text==null) {
			text = this.activity.getString(R.string.lbl_matching_error_default_text);
		}



		ObvitixTextDialogFragment dialog = ObvitixTextDialogFragment.newInstance(
				title,
				text,
				this.activity.getString(R.string.ok),null);
		LogEx.v("Create Error dialog" + title );
		return dialog;
	}

	private void doOrderMatching(OrderScanResult scanResult) {
		// Counts edited orders; for example, three matching orders give three edits followed by a
		// single allOrderUpdatesDone call.
		int matchCount = 0;
		for(Order currentOrder:this.orderDataAccess.getOrdersOfPlace()) {
			if (getConfig().matching.isMatch(currentOrder, this.orderDataAccess.getPlace(), this.orderDataAccess.getTour(), scanResult, activity,this.orderDataAccess)) {
				super.doOrderEditing(currentOrder, scanResult);
				matchCount++;
				if(getConfig().isOpenOrderAfterEditing()){ // als workflow  mit unterworkflow editieren soll nur ein element editiert werden
					// Returning here also skips allOrderUpdatesDone and the error check below.
					return;
				}
			}
		}
		if(matchCount>0) {
			allOrderUpdatesDone();
		}
		// With zero matches and no configured error info, the scan ends with no feedback.
		if(matchCount == 0 && getConfig().hasErrorInfo()) {
			showErrorDialog(createErrorDialog());
		}
	}

	@Override
	protected void saveOrderEdit(Order order) {
		this.orderDataAccess.updateOrder(order, this);
	}

	@Override
	public void stop() {
		// Only delegates; this class holds no resources of its own to release.
		super.stop();
	}


}
