/*
 * Defines a workshop panel, hidden at first, that offers three truckbox actions: request the log
 * files, view the last raw status as JSON, and reboot. Each action runs only through the
 * activity's PIN check dialog. The actions stay unavailable until the first TruckboxRawDataEvent
 * arrives, which also supplies the cached status text. The publisher received in
 * onDataserviceConnected is what the log and reboot actions use to send their process bundles.
 * When a TruckboxLogDataEvent arrives, its log text is opened as a text attachment.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.truckbox.tests;

import android.content.ContextWrapper;
import android.widget.Toast;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TruckboxActionProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxLogDataEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxRawDataEvent;
import de.obvitix.mobile.android.spedionapp.ui.ActivityWithStartFunctionality;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IWorkshopAction;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IWorkshopActionClickListener;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TruckboxActionsWorkshopTest extends AbstractServiceBasedWorkshopTest {

    /**
     * Built once in the constructor; getActions hands out this same list instance every time.
     */
    ArrayList<IWorkshopAction> actions = new ArrayList<>();
    /**
     * Set to true by the first raw data event; nothing shown here sets it back.
     */
    private boolean showActions = false;
    /**
     * Holds the most recent non-null raw status string, so a later null value never clears it.
     */
    private String lastTruckboxRawData;
    /**
     * Remains null until onDataserviceConnected is called; both sending actions read it.
     */
    private IBundlePublisher publisher;

    public TruckboxActionsWorkshopTest(IServiceDataPublisher serviceDataPublisher,
                                       ContextWrapper context,
                                       ActivityWithStartFunctionality activity) {
        super(activity.getString(R.string.actions), serviceDataPublisher, context);
        // The panel is created hidden; its actions only become available through onFmsErrorEvent.
        setState(WorkshopTestState.Hidden);

        this.actions.add(new IWorkshopAction() {
            @Override
            public String getName() {
                return context.getString(R.string.show_truckbox_log);
            }

            @Override
            public IWorkshopActionClickListener getListener() {
                // The lambda is only the inner action, and the wrapper passes it to the PIN dialog
                // as its callback.
                return new PinProtectedWorkshopActionClickListener(activity, () -> {
                    publisher.sendProcessBundle(new TruckboxActionProcessBundle(TruckboxActionProcessBundle.TruckboxActionType.RequestLogFiles).buildBundle());
                    Toast.makeText(context, context.getString(R.string.truckbox_log_was_requested) + " " + context.getString(R.string.lbl_please_wait), Toast.LENGTH_LONG)
                            .show();
                });
            }
        });
        this.actions.add(new IWorkshopAction() {
            @Override
            public String getName() {
                return context.getString(R.string.show_truckbox_status_json);
            }

            @Override
            public IWorkshopActionClickListener getListener() {
                return new PinProtectedWorkshopActionClickListener(activity, () -> {
                    if (lastTruckboxRawData != null) {
                        String json = lastTruckboxRawData;
                        try {
                            // Re-indents the JSON with two spaces; if parsing fails, the error is
                            // logged and the unformatted raw string is shown instead.
                            json = new JSONObject(json).toString(2);
                        } catch (JSONException e) {
                            LogEx.e(e);
                        }
                        new TextAttachment("TruckboxStatus.json", json, context).view(getContext(), R.dimen.text_size_small);
                    } else {
                        // This branch runs when no raw data event with a non-null string has
                        // arrived yet.
                        Toast.makeText(context, context.getString(R.string.no_state_availavble) + " " + context.getString(R.string.lbl_please_wait), Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
        });
        this.actions.add(new IWorkshopAction() {
            @Override
            public String getName() {
                return context.getString(R.string.reboot_truckbox);
            }

            @Override
            public IWorkshopActionClickListener getListener() {
                return new PinProtectedWorkshopActionClickListener(activity, () -> {
                    publisher.sendProcessBundle(new TruckboxActionProcessBundle(TruckboxActionProcessBundle.TruckboxActionType.RebootTruckbox).buildBundle());
                    Toast.makeText(context, context.getString(R.string.reboot_command_was_sent) + " " + context.getString(R.string.lbl_please_wait), Toast.LENGTH_LONG)
                            .show();
                });
            }
        });
    }

    @Override
    public ArrayList<IWorkshopAction> getActions() {

        // Returns null instead of an empty list until status data has been seen.
        if (this.showActions) {
            return this.actions;
        }
        return null;
    }

    @Override
    public LinkedHashMap<String, String> getValues() {
        // This panel has only actions and no key/value rows.
        return null;
    }

    @Override
    public void onDataserviceConnected(IBundlePublisher publisher) {
        this.publisher = publisher;
    }

    @Override
    public void onFmsErrorEvent(IFmsEvent event) {
        if (event instanceof TruckboxRawDataEvent) {
            // Listeners are notified only on the first transition, so repeated raw events do not
            // trigger them again.
            if (!this.showActions) {
                this.showActions = true;
                this.notifyTestChangeListeners();
            }

            String truckboxRawData = ((TruckboxRawDataEvent) event).truckboxRawString;
            if (truckboxRawData != null) {
                this.lastTruckboxRawData = truckboxRawData;
            }
        } else if (event instanceof TruckboxLogDataEvent) {
            // The log text from the event is shown directly in the same small-text attachment
            // viewer, using the base class context.
            new TextAttachment("TruckboxStatus.json", ((TruckboxLogDataEvent) event).truckboxLog, getContext()).view(getContext(), R.dimen.text_size_small);
        }
    }

    /**
     * Decorator that routes any click listener through the activity's PIN check before running it.
     */
    private static class PinProtectedWorkshopActionClickListener implements IWorkshopActionClickListener {
        private final IWorkshopActionClickListener innerAction;
        private final ActivityWithStartFunctionality activity;

        public PinProtectedWorkshopActionClickListener(ActivityWithStartFunctionality activity, IWorkshopActionClickListener innerAction) {
            this.activity = activity;
            this.innerAction = innerAction;
        }

        @Override
        public void onClick() {
            // The inner click runs as the dialog's callback; the second argument is null, so no
            // second callback is given.
            activity.showPINCheckDialog(this.innerAction::onClick, null);
        }
    }
}
