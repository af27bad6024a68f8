/*
 * Shows the message templates stored as XML in the MESSAGE_TEMPLATES preference, deserialized into
 * MessageTemplates and labelled through a LanguageTranslator for the default locale. Each template
 * becomes a two-column row with its number and translated label in a SimpleAdapter list. Tapping a
 * row opens MessageWriteActivity for a result with the label and number as extras, and a RESULT_OK
 * reply closes this screen as well. The list is built once from onCreate; the data-service hooks
 * do nothing or return null.
 */
package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.template.MessageTemplate;
import de.obvitix.mobile.android.spedionapp.model.msg.template.MessageTemplates;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MessageTemplateActivity extends AbstractDataServiceClient {

    /**
     * This key and MESSAGE_TEMPLATE_NR name both the SimpleAdapter columns and the intent extras
     * sent to MessageWriteActivity.
     */
    public static final String ITEM_MESSAGE = "message";
    public static final String MESSAGE_TEMPLATE_NR = "number";
    private static final List<DataType> dataTypes = new ArrayList<DataType>() {

        {
            // The data type reported by getDataTypes for this screen.
            add(DataType.OUTGOINGTEXTMSG);
        }
    };
    /**
     * Matched in onActivityResult to react only to the write screen started here.
     */
    public final static int REQUEST_CODE_WRITE_MESSAGE = 4123;
    /**
     * Backing list handed to the SimpleAdapter; rows are the maps built by createItem.
     */
    List<Map<String, ?>> messageTemplateMap = new LinkedList<Map<String, ?>>();
    private SimpleAdapter messageTemplateAdapter = null;
    private MessageTemplates messageTemplates = null;

    private LanguageTranslator lt = null;

    private void initList() {
        this.updateMessageTemplateInit();
    }

    /**
     * Aktualisiert die Nachrichtenvorlagen aus den Preferences
     */
    private void updateMessageTemplateInit() {

        // Cleared first so a repeated call rebuilds the rows instead of appending duplicates.
        this.messageTemplateMap.clear();

        // If deserializing or building the translator throws, the error is only logged; on the
        // first call messageTemplates then stays null and the list is shown empty.
        try {

            this.messageTemplates = SimpleXMLSerializer.deserializeFromString(MessageTemplates.class, PrefsHelper.loadPref(this.getContext(), "MESSAGE_TEMPLATES"));
            this.lt = new LanguageTranslator(this, this.messageTemplates.translation);

        } catch (final Exception ex) {
            LogEx.e("Exception: ", ex);
        }

        if (this.messageTemplates != null) {
            for (final MessageTemplate mt : this.messageTemplates.messagetemplate) {
                // Each label is translated for Locale.getDefault().toString(), for example "de_DE"
                // on a German device, and paired with its template number.
                this.messageTemplateMap.add(this.createItem(mt.messageTemplateNumber, this.lt.translate(mt.messageLabel, Locale.getDefault().toString())));
            }
        }

        // The from/to arrays map the number column to list_message_number and the message column
        // to list_message_text.
        this.messageTemplateAdapter = new SimpleAdapter(this.getContext(), this.messageTemplateMap,
                R.layout.layout_message_template_list_item,
                new String[]{MESSAGE_TEMPLATE_NR, ITEM_MESSAGE},
                new int[]{R.id.list_message_number, R.id.list_message_text});


        final ListView listView = ListAdapterHelper.getListView(MessageTemplateActivity.this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> adapter, final View v, final int position, final long id) {
                // Rows come from createItem, which builds HashMaps of strings, so this cast holds.
                final HashMap<String, String> item = (HashMap<String, String>) MessageTemplateActivity.this.messageTemplateAdapter.getItem(position);
                if (item != null) {
                    LogEx.i(item.get(ITEM_MESSAGE));

                    final Intent intent = new Intent();
                    intent.setClass(MessageTemplateActivity.this.getContext(), MessageWriteActivity.class);
                    intent.setAction("android.intent.action.VIEW");
                    // The extra carries the translated label shown in the list, together with the
                    // template number.
                    intent.putExtra(ITEM_MESSAGE, item.get(ITEM_MESSAGE));
                    intent.putExtra(MESSAGE_TEMPLATE_NR, item.get(MESSAGE_TEMPLATE_NR));
                    // The reply arrives in onActivityResult under REQUEST_CODE_WRITE_MESSAGE.
                    MessageTemplateActivity.this.startActivityForResult(intent, REQUEST_CODE_WRITE_MESSAGE);
                }
            }
        });

        ListAdapterHelper.setListAdapter(this, this.messageTemplateAdapter);
    }

    /**
     * Builds one adapter row; both keys must match the from array of the SimpleAdapter.
     */
    public Map<String, ?> createItem(final String number, final String message) {
        final Map<String, String> item = new HashMap<String, String>();
        item.put(MESSAGE_TEMPLATE_NR, number);
        item.put(ITEM_MESSAGE, message);
        return item;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful send closes this screen; a cancel from the write screen returns the
        // user to the template list.
        if ((requestCode == REQUEST_CODE_WRITE_MESSAGE) && (resultCode == RESULT_OK)) {
            this.finish();
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initList runs after it so the list view it
        // fetches exists.
        this.setContentView(R.layout.layout_message_template_acivity);
        super.onCreate(savedInstanceState);
        initList();
    }

    /**
     * Nothing to do here because the templates come from preferences, not from the data service.
     */
    @Override
    public void onDataServiceConnected() {
    }

    @Override
    protected String getActionBarTitle() {
        return this.getString(R.string.txt_actionbar_msg_template);
    }

    @Override
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    /**
     * No get or process visitor is supplied; both getters return null.
     */
    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }
}
