package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummaryEntry;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummaryGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

/**
 * Messages home screen. It has buttons for the incoming, outgoing, write and template screens,
 * plus the unread-incoming counter.
 */
public class MessageActivity extends AbstractDataServiceClient {

    private static final List<DataType> dataTypes = new ArrayList<DataType>() {
        private static final long serialVersionUID = 1L;

        {
            add(DataType.INFO);
        }
    };

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        this.setContentView(R.layout.layout_message_activity);
        // The write module counts as enabled when the preference is absent. When it is disabled,
        // all three sending entries are hidden.
        if (!PrefsHelper.loadBooleanPref(this, "TEXTMESSAGE_IS_MESSAGE_WRITE_MODULE_ENABLED", true)) {
            this.findViewById(R.id.home_btn_msg_outgoing_container).setVisibility(View.GONE);
            this.findViewById(R.id.home_btn_msg_send_container).setVisibility(View.GONE);
            this.findViewById(R.id.home_btn_msg_temp_send_container).setVisibility(View.GONE);
        } else if ((PrefsHelper.loadPref(this, "MESSAGE_TEMPLATES") != null)
                && (PrefsHelper.loadPref(this, "MESSAGE_TEMPLATES").length() == 0)) {
            this.findViewById(R.id.home_btn_msg_temp_send_container).setVisibility(View.GONE);
        }
        // Buttons are hidden before super.onCreate runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDataServiceConnected() {
        // Counters are requested as soon as the service connects, and again on every resume.
        this.updateCounters();
    }

    @Override
    protected void onResume() {
        this.updateCounters();
        super.onResume();
    }

    @Override
    protected String getActionBarTitle() {
        return this.getString(R.string.lbl_messages_title);
    }

    @Override
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return new AbstractGetBundleVistor() {
            @Override
            public void visit(final MessageSummaryGetBundle bundle) {
                AbstractMap<DataType, MessageSummaryEntry> summary = null;
                try {
                    summary = bundle.getSummary();
                } catch (Exception e) {
                    LogEx.e("Exception:", e);
                    e.printStackTrace();
                }

                final TextView nrOfIncomingMessages = (TextView) findViewById(R.id.home_btn_msg_incoming_cnt);
                // The "" + turns the count into a string. setText(int) would treat the number as a
                // string resource id.
                nrOfIncomingMessages.setText("" + summary.get(DataType.INCOMINGTEXTMSG).nrOfUnReadOrNotTransmittedMessagesOrNrOfTours);
                // The counter is always visible. Its colour is the brand accent when the count is
                // above 0, and the light text colour when it is 0.
                if (summary.get(DataType.INCOMINGTEXTMSG).nrOfUnReadOrNotTransmittedMessagesOrNrOfTours > 0) {
                    nrOfIncomingMessages.setTextColor(
                            CompanyBrandingHelper.getColorAccent(MessageActivity.this)
                    );
                    nrOfIncomingMessages.setVisibility(View.VISIBLE);
                } else {
                    nrOfIncomingMessages.setTextColor(getResources().getColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.lightText)));
                    nrOfIncomingMessages.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    public void onMsgIncomingButtonClick(final View view) {
        // Every navigation button goes through the driving check.
        this.startActivityIfNotBlockedBecauseDriving(IncomingMessageListActivity.class.getName());
    }

    public void onMsgOutgoingButtonClick(final View view) {
        this.startActivityIfNotBlockedBecauseDriving(OutgoingMessageListActivity.class.getName());
    }

    public void onSendMsgButtonClick(final View view) {
        this.startActivityIfNotBlockedBecauseDriving(MessageWriteActivity.class.getName());
    }

    public void onSendMsgTemplateButtonClick(final View view) {
        this.startActivityIfNotBlockedBecauseDriving(MessageTemplateActivity.class.getName());
    }

    private void updateCounters() {
        final MessageSummaryGetBundle getBundle = new MessageSummaryGetBundle();
        // The counter is not set here. The reply is applied in the MessageSummaryGetBundle visit
        // above.
        super.get(getBundle.buildBundle());
    }
}
