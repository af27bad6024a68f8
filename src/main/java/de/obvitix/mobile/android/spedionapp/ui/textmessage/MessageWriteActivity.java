/*
 * Composes and sends one outgoing text message: the user types text, chooses receivers, adds
 * attachments and can insert a map position, and the draft is kept across pauses through
 * MessageDataSerializer. onPause saves text, receivers and attachments unless the draft was
 * cleared. onResume either clears the stored draft when a template text arrived with the Intent,
 * or loads it; the loaded data comes back through onDraftLoaded. onDraftLoaded merges the stored
 * draft with the position text and attachments that onActivityResult parked in fields, then
 * overwriteDraft settles the receivers. onSendButtonClick validates receivers, text and attachment
 * limits, builds an AbstractTextMessage, passes it to process as an AddProcessBundle, clears the
 * draft and finishes.
 */
package de.obvitix.mobile.android.spedionapp.ui.textmessage;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.maps.model.LatLng;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutMessageWriteActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.MessageDataSerializer;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.SDCardBasedAttachmentConverter;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.AbstractMessageReceiver;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.CentralOfficeMessageReceiver;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.MessageReceiverList;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.definition.ExtendedTextMessageRecieversDefintion;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentChooser;
import de.obvitix.mobile.android.spedionapp.ui.attachment.AttachmentListActivity;
import de.obvitix.mobile.android.spedionapp.ui.poi.MapsHelper;
import de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2.PositionSelectMapsV2Activity;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.ui.HeaderViewWithAddButton;
import de.obvitix.mobile.android.spedionapp.util.ui.OnMultipleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ChoiceElement;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.MultipleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SearchableMultibleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.TextDialogWithNegativeButton;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Also acts as the MessageDraftListener for its own MessageDataSerializer instances, so save and
 * load results come back to onDraftSaved and onDraftLoaded on this activity.
 */
public class MessageWriteActivity extends AbstractMessageActivity implements MessageDataSerializer.MessageDraftListener {

    /**
     * Dialog ids passed to showDialog; each is matched in onCreateDialog to build the dialog it
     * shows.
     */
    private static final int ENTER_TEXT_WARNING = 231456;
    private static final int NO_RECEIVER_SELECTED = 23125773;

    private static final int ID_ATTACHMENT_ALREADY_EXISTS_DIALOG = 3110;
    private static final int ATTACHMENT_MAXIMUM_REACHED = 23123622;
    private static final int ATTACHMENT_OVERRIDE_WARNING = 23123623;
    private static final int ATTACHMENT_MAXIMUM_SIZE_REACHED = 23123624;
    /**
     * Fragment tag of the delete confirmation; onDialogPositiveClick uses it to tell that dialog's
     * positive button from other dialogs handled by the superclass.
     */
    private static final String TAG_MSG_SECURITY = "TAG_MSG_SECURITY";

    /**
     * Attachments picked in extended mode are held here first, not in attachments, because
     * onActivityResult runs before onResume reloads the draft. onDraftLoaded then moves them into
     * attachments, dropping duplicates, and empties this list.
     */
    ArrayList<IAttachment> newlyAddedAttachments = new ArrayList<IAttachment>();
    private AttachmentChooser attachmentChooser;
    private LayoutMessageWriteActivityBinding binding;
    /**
     * Cached limit read once from the preference by getMaxNrOfAttachments; null means not read
     * yet.
     */
    private Integer MAXIMUM_NR_OF_ATTACHMENTS = null;

    /**
     * Single-entry list returned by getDataTypes; it names only outgoing text messages.
     */
    private static final List<DataType> dataTypes = new ArrayList<DataType>() {
        {
            add(DataType.OUTGOINGTEXTMSG);
        }
    };

    public static final int ADD_POSITION_REQUEST_CODE = 757;
    public static final String MESSAGE_REPLY_TO = "MESSAGE_REPLY_TO";
    public static final String MESSAGE_ORIGINAL = "MESSAGE_ORIGINAL";
    public static final String MESSAGE_REPLY_TO_TYPE = "MESSAGE_REPLY_TO_TYPE";
    public static final String MESSAGE_REPLY_SOURCE_ID = "MESSAGE_REPLY_SOURCE_ID";
    public static final String CALLED_FROM_MESSAGE_WRITE_ACTIVITY = "CALLED_FROM_MESSAGE_WRITE_ACTIVITY";
    /**
     * Loaded on first use by getCachedExtendedTextMessageRecieversDefintion and reused for the
     * rest of this instance's life.
     */
    private ExtendedTextMessageRecieversDefintion cachedExtendedTextMessageRecieversDefintion;
    /**
     * Current receiver selection; set from the draft in onDraftLoaded, created with defaults in
     * overwriteDraft when still null, and replaced from the add-button dialog in
     * setReceiverHeader.
     */
    private MessageReceiverList receivers;

    /**
     * Set in onCreate from the Intent; onResume then disables all action bar buttons.
     */
    private boolean calledFromShareActivity = false;

    /**
     * Once true, onPause stops saving a draft, so a send or delete that cleared the draft is not
     * undone by the pause that follows finish.
     */
    private boolean clearDraft = false;

    /**
     * Position text inserted in onActivityResult. onDraftLoaded replaces the editor text with the
     * stored draft, so it appends this string again and resets it to empty.
     */
    private String messageTextToAppendToDraft = "";

    /**
     * True when onCreate took template text from the Intent; onResume then skips loading the
     * stored draft so the template is not overwritten, and resets the flag.
     */
    private boolean messageTemplateLoaded = false;

    /**
     * Hides the add-position button when Google Play services are missing on the device or the
     * preference switch is off; it stays as laid out otherwise.
     */
    private void checkIfPositionSearchIsAvailable() {
        if (!MapsHelper.isGooglePlayServicesOnDevice(this)) {
            findViewById(R.id.btn_messagewrite_add_pos).setVisibility(View.GONE);
        } else if (!PrefsHelper.loadBooleanPref(this, "TEXTMESSAGE_IS_POSITON_ADD_BUTTON_ENABLED")) {
            findViewById(R.id.btn_messagewrite_add_pos).setVisibility(View.GONE);
        }
    }

    /**
     * Sets the flag before clearing storage so the next onPause does not save the draft again.
     */
    private void clearDraft() {
        clearDraft = true;
        new MessageDataSerializer(this).clear(false);
    }

    private void clearDraftAndFinish() {
        clearDraft();
        finish();
    }

    /**
     * Deletes each attachment through its own delete call; does nothing when the list is null.
     */
    private void deleteAllAttachments() {
        if (attachments != null) {
            for (IAttachment attachment : attachments) {
                LogEx.v("Delete Message from ui: delete attachment: " + attachment.getName());
                attachment.delete(this);
            }
        }
    }

    private ExtendedTextMessageRecieversDefintion getCachedExtendedTextMessageRecieversDefintion() {
        if (cachedExtendedTextMessageRecieversDefintion == null) {
            cachedExtendedTextMessageRecieversDefintion = ExtendedTextMessageRecieversDefintion.loadFromPrefsAndConvertReceivers(this);
        }
        return cachedExtendedTextMessageRecieversDefintion;
    }

    /**
     * Parses the stored preference text with Integer.valueOf on first call and returns the cached
     * value afterwards.
     */
    private int getMaxNrOfAttachments() {
        if (MAXIMUM_NR_OF_ATTACHMENTS == null) {
            MAXIMUM_NR_OF_ATTACHMENTS = Integer.valueOf(PrefsHelper.loadPref(this, "TEXTMESSAGE_MAX_NR_OF_ATTACHMENTS"));
        }
        return MAXIMUM_NR_OF_ATTACHMENTS;
    }

    private EditText getMessageEditText() {
        return (EditText) findViewById(R.id.et_messagewrite_text);
    }

    /**
     * Returns the message being replied to, passed as a Parcelable under MESSAGE_ORIGINAL, or null
     * when the Intent or that extra is missing.
     */
    private OriginalTextMessage getOriginalMessage() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey(MESSAGE_ORIGINAL)) {
            return (OriginalTextMessage) intent.getExtras().getParcelable(MESSAGE_ORIGINAL);
        }

        return null;
    }

    /**
     * Slots still free for the chooser, e.g. a limit of 5 with 3 attached gives 2.
     */
    private int getRemainingNrOfAttachments() {
        return getMaxNrOfAttachments() - attachments.size();
    }

    private String getWrittenText() {
        return getMessageEditText().getText().toString();
    }

    private boolean isCentralOfficeDefaultReceiver() {
        return PrefsHelper.loadBooleanPref(this, "TEXTMESSAGE_IS_CENTRAL_OFFICE_DEFAULT_RECEIVER");
    }

    /**
     * Adds to receivers every entry of the extended definition flagged as default, only when
     * extended text messaging is on and the definition has receivers; with no definition the list
     * stays as it was.
     */
    private void loadDefaultReceivers() {
        MessageReceiverList extendedTextMessageRecieversDefintion = getCachedExtendedTextMessageRecieversDefintion();

        if (isExtendedTextMessageEnabled() && extendedTextMessageRecieversDefintion != null && extendedTextMessageRecieversDefintion.hasReceivers()) {
            for (AbstractMessageReceiver receiver : extendedTextMessageRecieversDefintion.getReceivers()) {
                if (receiver.isDefault()) {
                    receivers.add(receiver);
                }
            }
        }
    }

    /**
     * When both reply extras are present and the extended definition can resolve them, the whole
     * selection is replaced by that single reply-to receiver. If the lookup returns null the
     * existing selection is kept.
     */
    private void loadReplyToReceivers() {
        if (getIntent() != null && getIntent().hasExtra(MESSAGE_REPLY_TO) && getIntent().hasExtra(MESSAGE_REPLY_TO_TYPE)) {
            ExtendedTextMessageRecieversDefintion extendedTextMessageRecieversDefintion = getCachedExtendedTextMessageRecieversDefintion();

            if (isExtendedTextMessageEnabled() && extendedTextMessageRecieversDefintion != null && extendedTextMessageRecieversDefintion.hasReceivers()) {
                AbstractMessageReceiver receiver = extendedTextMessageRecieversDefintion.getReplyToReceiver(getIntent().getStringExtra(MESSAGE_REPLY_TO),
                        getIntent().getStringExtra(MESSAGE_REPLY_TO_TYPE));

                if (receiver != null) {
                    receivers.clear();
                    receivers.add(receiver);
                }
            }
        }
    }

    /**
     * Runs after draft data is in place, or directly after a template load. It shows the quoted
     * original, creates default receivers only if none were restored, lets reply-to receivers
     * override them, then refreshes the header and the position button.
     */
    private void overwriteDraft() {
        showOriginal();

        if (receivers == null) {
            receivers = new MessageReceiverList();
            loadDefaultReceivers();
        }

        // Runs even when receivers came from the draft, so a reply always targets the reply-to
        // receiver when it can be resolved.
        loadReplyToReceivers();


        updateReceiverHeader();
        checkIfPositionSearchIsAvailable();
    }

    /**
     * Packs the current receivers, editor text and attachments into one MessageData and stores it;
     * onDraftSaved then clears the in-memory attachments.
     */
    private void saveDraft() {
        String text = getMessageEditText().getEditableText().toString();

        MessageDataSerializer.MessageDraftListener.MessageData mdata =
                new MessageDataSerializer.MessageDraftListener.MessageData(this.receivers,
                        text, this.attachments);

        new MessageDataSerializer(this).save(mdata);
    }

    /**
     * Sets the header text. The add button is wired only when extended messaging is on and
     * receivers are defined; otherwise it is hidden and the selection cannot change here.
     */
    private void setReceiverHeader(String value) {
        final ExtendedTextMessageRecieversDefintion extendedTextMessageRecieversDefintion = getCachedExtendedTextMessageRecieversDefintion();

        HeaderViewWithAddButton headerViewWithAddButton = (HeaderViewWithAddButton) findViewById(R.id.messagewrite_reciever_header);
        headerViewWithAddButton.setTitle(value);

        if (isExtendedTextMessageEnabled() && extendedTextMessageRecieversDefintion != null && extendedTextMessageRecieversDefintion.hasReceivers()) {
            // The listener reads the definition captured above but fetches the receiver list again
            // on each click, so the dialog always starts from the current selection.
            headerViewWithAddButton.setOnAddClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Builds a searchable dialog whose elements come from the definition,
                            // marked from the receivers now selected.
                            MultipleChoiceDialog multipleChoiceDialog = new SearchableMultibleChoiceDialog();
                            multipleChoiceDialog.setElements(extendedTextMessageRecieversDefintion.getMultibleChoiseElements(getReceivers(MessageWriteActivity.this).getReceivers()));

                            multipleChoiceDialog.setOnMultipleChoiceDialogListener(new OnMultipleChoiceDialogListener() {

                                @Override
                                public void onMultipleChoice(List<ChoiceElement> choosenElements) {
                                    ArrayList<AbstractMessageReceiver> abstractMessageReceivers = new ArrayList<>();

                                    for (ChoiceElement element : choosenElements) {
                                        if (element.value) {
                                            abstractMessageReceivers.add(((AbstractMessageReceiver) element.object));
                                        }
                                    }

                                    getReceivers(MessageWriteActivity.this).setReceivers(abstractMessageReceivers);
                                    refreshReceiverHeaderFor(MessageWriteActivity.this);
                                }
                            });

                            multipleChoiceDialog.showDialog(MessageWriteActivity.this, getString(R.string.message_write_receiver_choose_dialog), true);
                        }
                    });
        } else {
            headerViewWithAddButton.setAddButtonVisibility(false);
        }
    }

    /**
     * Makes the original-message container visible and fills it only when replying; otherwise it
     * keeps the layout's default visibility.
     */
    private void showOriginal() {
        OriginalTextMessage originalTextMessage = getOriginalMessage();

        if (originalTextMessage != null) {
            findViewById(R.id.messagewrite_original_container).setVisibility(View.VISIBLE);
            TextView view = (TextView) findViewById(R.id.messagewrite_original_message);
            view.setText(originalTextMessage.text);
        }
    }

    /**
     * Asks for confirmation only when there is text or at least one attachment to lose; an empty
     * message is discarded at once by clearing the draft and finishing.
     */
    private void showSecurityQuestion() {
        String writtenText = getWrittenText();

        if (writtenText != null && writtenText.length() > 0 || attachments != null && attachments.size() > 0) {
            ObvitixTextDialogFragment.newInstance(getString(R.string.message_security_title),
                    getString(R.string.lbl_msg_delete_question),
                    getString(R.string.delete),
                    getString(R.string.keep)
            ).show(getSupportFragmentManager(), TAG_MSG_SECURITY);
        } else {
            clearDraftAndFinish();
        }
    }

    /**
     * Header text comes from the receiver list, which is also told whether the central office is
     * the default receiver.
     */
    private void updateReceiverHeader() {
        setReceiverHeader(receivers.getReceiverHeader(this, false, isCentralOfficeDefaultReceiver()));
    }

    /**
     * Appends the text to the separate TextMessageLog.txt log file; send uses it to record each
     * sent message text.
     */
    public static void writeTextMessageLog(String text) {
        LogFileWriter.writeLog(text, "TextMessageLog.txt");
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.lbl_write_message_activity);
    }

    @Override
    protected Integer getContextMenuForAttachmentItem() {
        return R.menu.context_menu_attachments;
    }

    @Override
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    protected void updateMessage(IMessage message) {

    }

    /**
     * Handles two kinds of result. A map position is written into the editor and also kept for
     * re-appending after the draft reload; any other request code goes to the attachment chooser.
     * Results with null data are ignored here, and the superclass is called in every case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogEx.v("onActivityResult : " + requestCode + " - resultCode: " + resultCode + "- " + this);
        if (data != null) {
            if (requestCode == ADD_POSITION_REQUEST_CODE) {
                if (resultCode == RESULT_OK) {
                    LatLng latLng = data.getParcelableExtra("SELECTED_POSITION");

                    if (latLng != null) {
                        // The English locale forces a dot as decimal separator and the pattern
                        // allows up to six fraction digits, e.g. latitude 48.1234567 and longitude
                        // 11.5 give the text "Navigation:48.123457,11.5" including the quotes.
                        NumberFormat numberFormat = new DecimalFormat("##.######", new DecimalFormatSymbols(Locale.ENGLISH));
                        String text = "\"Navigation:" + numberFormat.format(latLng.latitude) + "," + numberFormat.format(latLng.longitude) + "\"";
                        getMessageEditText().append(text);

                        messageTextToAppendToDraft = text;
                    }
                }
            } else {
                // Proceeds only when the chooser accepts this request code and result as its own.
                if (attachmentChooser.analyseActivityResult(requestCode, resultCode, data)) {
                    LogEx.v("Attachments. " + attachmentChooser.getAttachments());

                    if (attachmentChooser.getAttachments() != null && attachmentChooser.getAttachments().size() > 0) {
                        // Extended mode allows many attachments and parks them for onDraftLoaded.
                        // Otherwise only the first chosen attachment is kept and it replaces any
                        // existing one, which is what the override warning asked about.
                        if (isExtendedTextMessageEnabled()) {
                            for (IAttachment attachment : attachmentChooser.getAttachments()) {
                                // For a signature-with-name request, attachments whose name equals
                                // "Name" are dropped; every other attachment is kept.
                                if (requestCode != AttachmentChooser.REQUEST_CODE_SIGNATURE_WITH_NAME || !attachment.getName().equals("Name")) {
                                    newlyAddedAttachments.add(attachment);
                                }
                                LogEx.v("onActivityResult : set new attachment");
                            }

                            // Emptying the chooser keeps the same attachments from being collected
                            // again on a later result.
                            attachmentChooser.clearAttachments();
                        } else {
                            IAttachment attachment = attachmentChooser.getAttachments().get(0);

                            attachments.clear();
                            attachments.add(attachment);

                        }
                    }
                    updateAttachmentView();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The result returns to onActivityResult under ADD_POSITION_REQUEST_CODE with the position in
     * the SELECTED_POSITION extra.
     */
    public void onAddPositionButtonClick(View v) {
        Intent intent = new Intent(this, PositionSelectMapsV2Activity.class);

        intent.putExtra("HIDE_ACTION_BAR_BUTTONS", true);
        startActivityForResult(intent, ADD_POSITION_REQUEST_CODE);
    }

    /**
     * Start Dialog to choose right attachment
     */
    public void onAttachmentButtonClick(View v) {
        // In extended mode the chooser is opened with the number of free slots, or the limit
        // dialog is shown when full. In simple mode one attachment is allowed, so an existing one
        // first triggers the override warning. The isFinishing checks keep dialogs from being
        // shown while the activity is closing.
        if (isExtendedTextMessageEnabled()) {
            LogEx.v("onAttachmentButtonClick");
            if (attachments == null || attachments.size() < getMaxNrOfAttachments()) {
                attachmentChooser.clearAttachments();
                attachmentChooser.showDialog(getRemainingNrOfAttachments());
                LogEx.v("attachmentChosser start " + this);
            } else {
                if (!this.isFinishing())
                    showDialog(ATTACHMENT_MAXIMUM_REACHED);
            }
        } else {
            if (attachments == null || attachments.size() <= 0)
                attachmentChooser.showDialog(1);
            else {
                if (!this.isFinishing())
                    showDialog(ATTACHMENT_OVERRIDE_WARNING);
            }
        }
    }

    @Override
    public void onAttachmentViewClick(View v) {
        // A single attachment is opened directly; any other count, including zero, opens the list
        // activity flagged as called from here.
        if (attachments != null) {
            if (attachments.size() == 1) {
                LogEx.v("attachment view");
                attachments.get(0).view(this, false);
            } else {
                Intent intent = AttachmentListActivity.createIntent(attachments, this, getString(R.string.lbl_attachment_list_txtmsg_title), getContextMenuForAttachmentItem(), false, false);
                intent.putExtra(CALLED_FROM_MESSAGE_WRITE_ACTIVITY, true);
                startActivityForResult(intent, AttachmentListActivity.ATTACHMENT_VIEW_RESULT);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        boolean result;

        switch (aItem.getItemId()) {

            // Deletes the files of all attachments and empties the list, not only the item the
            // menu was opened on, then refreshes the view.
            case R.id.context_menu_attachment_delete:
                for (IAttachment attachment : attachments)
                    attachment.delete(this);

                attachments.clear();

                updateAttachmentView();
                result = true;
                break;
            default:
                result = super.onContextItemSelected(aItem);
        }

        return result;
    }

    /**
     * Views are inflated and set before super.onCreate, and the template text is placed in the
     * editor before it too.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (getIntent().hasExtra("CALLED_FROM_SHARE_ACTIVITY")) {
            LogEx.d("CALLED_FROM_SHARE_ACTIVITY was set!");
            this.calledFromShareActivity = true;
        }

        binding = LayoutMessageWriteActivityBinding.inflate(getLayoutInflater());

        setContentView(binding.getRoot());

        binding.btnMessagewriteAddPos.setOnClickListener(this::onAddPositionButtonClick);
        binding.btnMessagewriteAttachment.setOnClickListener(this::onAttachmentButtonClick);

        setTitle(getString(R.string.lbl_write_message_activity));
        setActionBarTitle(getString(R.string.lbl_write_message_activity));

        attachmentChooser = new AttachmentChooser(this);

        try {
            Bundle bundle = getIntent().getExtras();

            if (bundle != null) {
                // A template text under "message" is put into the editor with the cursor at the
                // end and marks messageTemplateLoaded. A value that is not a String ends in the
                // catch and is only logged.
                String s = (String) bundle.get("message");
                if (s != null) {
                    EditText editText = getMessageEditText();

                    editText.setText(s);
                    editText.setSelection(s.length());

                    messageTemplateLoaded = true;

                    // Removing the extra keeps a later onCreate with the same Intent from loading
                    // the template again over edits.
                    getIntent().removeExtra("message");
                }
            }
        } catch (Exception e) {
            LogEx.e("Exception: ", e);
        }

        super.onCreate(savedInstanceState);

        registerForContextMenu(findViewById(R.id.attachment_item));
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu_messagewrite, menu);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        LogEx.v("onCreateDialog " + id);
        if (id == ENTER_TEXT_WARNING) {
            return TextDialog.get(
                    this,
                    getString(R.string.lbl_write_text_message_no_text_title),
                    getString(R.string.lbl_write_text_message_no_text_desc),
                    getString(R.string.ok));
        } else if (id == ATTACHMENT_MAXIMUM_REACHED) {
            LogEx.v("id = ATTACHMENT_MAXIMUM_REACHED");
            return TextDialog.get(
                    this,
                    getString(R.string.lbl_write_text_max_attachment_title),
                    getString(R.string.lbl_write_text_max_attachment_desc),
                    getString(R.string.ok));
        } else if (id == ATTACHMENT_MAXIMUM_SIZE_REACHED) {
            LogEx.v("id = ATTACHMENT_MAXIMUM_SIZE_REACHED");
            // The description is filled with the size limit in MB from the same preference that
            // onSendButtonClick checks.
            return TextDialog.get(
                    this,
                    getString(R.string.max_attachment_size_reached_title),
                    MessageFormatWithQuoteEscaping.format(getString(R.string.max_attachment_size_reached_description), PrefsHelper.loadIntPref(getContext(), "TEXTMESSAGE_MAX_SIZE_OF_ALL_ATTACHMENTS_IN_MB")),
                    getString(R.string.ok));
        } else if (id == ID_ATTACHMENT_ALREADY_EXISTS_DIALOG) {
            return TextDialog.get(
                    this,
                    getString(R.string.lbl_att_already_in_list_title),
                    getString(R.string.lbl_att_already_in_list),
                    getString(R.string.ok));
        } else if (id == ATTACHMENT_OVERRIDE_WARNING) {

            LogEx.v("id = ATTACHMENT_OVERRIDE_WARNING");
            // Yes empties the chooser and opens it for one attachment; the replacement itself
            // happens in onActivityResult. No only closes the warning.
            return TextDialogWithNegativeButton.get(
                    this,
                    getString(R.string.attachment_override_warning_title),
                    getString(R.string.attachment_override_warning_desc),
                    getString(R.string.yes),
                    getString(R.string.no),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(ATTACHMENT_OVERRIDE_WARNING);
                            getAttachmentChooser(MessageWriteActivity.this).clearAttachments();
                            getAttachmentChooser(MessageWriteActivity.this).showDialog(1);

                        }
                    },
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dismissDialog(ATTACHMENT_OVERRIDE_WARNING);
                        }
                    });
        } else if (id == NO_RECEIVER_SELECTED) {
            return TextDialog.get(
                    this,
                    getString(R.string.textmsg_no_receiver_selected_title),
                    getString(R.string.textmsg_no_receiver_selected_desc),
                    getString(R.string.ok));
        }

        return super.onCreateDialog(id);
    }

    @Override
    public void onDataServiceConnected() {
    }

    public void onDeleteButtonClick(View view) {
        showSecurityQuestion();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog) {
        // Only the delete confirmation is handled here: it deletes the attachment files, clears
        // the draft and leaves the activity.
        if (TAG_MSG_SECURITY.equals(dialog.getTag())) {
            deleteAllAttachments();
            clearDraftAndFinish();
        } else {
            super.onDialogPositiveClick(dialog);
        }
    }

    @Override
    public void onDraftLoaded(MessageDataSerializer.MessageDraftListener.MessageData data) {
        receivers = data.getReceivers();

        String text = "";

        if (data.getDraftText() != null)
            text += data.getDraftText();

        text += messageTextToAppendToDraft;
        messageTextToAppendToDraft = "";

        setMessageText(text);

        // Stored attachments are added unless already listed. A card-based attachment whose file
        // no longer exists is reported in a dialog and left out; other kinds are not checked.
        for (IAttachment attachment : data.getAttachments()) {
            if (!attachment.isAttachmentInList(getContext(), attachments)) {
                if (!(attachment instanceof SDCardBasedAttachment) || ((SDCardBasedAttachment) attachment).getFile().exists()) {
                    attachments.add(attachment);
                } else {
                    showAttachmentFileNotFoundDialog(attachment);
                }
            }
        }

        // Newly chosen attachments that duplicate a listed one are deleted and reported in a
        // dialog, so only the listed copy remains.
        for (IAttachment attachment : newlyAddedAttachments) {
            if (!attachment.isAttachmentInList(this, attachments)) {
                attachments.add(attachment);
            } else {
                if (!this.isFinishing())
                    showDialog(ID_ATTACHMENT_ALREADY_EXISTS_DIALOG);

                attachment.delete(this);
            }
        }

        // Emptying the list here keeps the same picks from being merged again on the next draft
        // load.
        newlyAddedAttachments.clear();

        updateAttachmentView();

        // Runs last, so receivers restored from the draft are kept unless reply-to receivers
        // replace them.
        overwriteDraft();
    }

    @Override
    public void onDraftSaved() {
        attachments.clear();
    }

    @Override
    public void onHomeClick() {
        super.onHomeClick();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!clearDraft)
            saveDraft();
    }

    /**
     * Focuses the editor, then either keeps a template text or loads the stored draft. It also
     * disables action bar buttons for share launches and warns when the user is no longer signed
     * in.
     */
    @Override
    public void onResume() {
        super.onResume();

        getMessageEditText().requestFocus();

        // With a template, the keyboard is hidden, the stored draft is cleared so it cannot
        // overwrite the template, and overwriteDraft runs directly because no draft load will call
        // it.
        if (messageTemplateLoaded) {
            View view = getMessageEditText();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

            MessageDataSerializer serializer = new MessageDataSerializer(this);
            serializer.clear(true);
            overwriteDraft();

            messageTemplateLoaded = false;
        } else {
            new MessageDataSerializer(this).load();
        }

        if (this.calledFromShareActivity) {
            disableAllActionbarButtons();
        }

        if (!isSignedIn()) {
            showDialog(USER_ALREADY_LOGGED_OFF);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Checks run in order: a receiver is needed unless the central office is the default receiver,
     * then the text must contain more than whitespace. Only then is the message built.
     */
    public void onSendButtonClick(View view) {
        String writtenText = getWrittenText();

        if (isCentralOfficeDefaultReceiver() || receivers.hasReceivers()) {

            if (writtenText.trim().length() > 0) {
                // The send button is disabled before building so repeated taps cannot send twice;
                // it is enabled again when process throws an IOException.
                findViewById(R.id.btn_messagewrite_send).setEnabled(false);

                AbstractTextMessage message = AbstractTextMessage.create(this);

                OriginalTextMessage originalMessage = getOriginalMessage();

                if (originalMessage != null) {
                    // A reply carries the quoted original after the typed text, e.g. "OK" becomes
                    // "OK", an empty line, the reply title, a line break and the original text.
                    String messageText = writtenText + "\n\n" + originalMessage.getReplyTitle(this) + "\n" + originalMessage.text;

                    message.setMessageText(messageText);
                } else {
                    message.setMessageText(writtenText);
                }

                Driver sender = Driver.loadFromPreference(this);

                // The sender is "first last" when at least one part is non-empty; with no stored
                // driver, or both names empty, the unknown label is used.
                if (sender != null && (!sender.getFirstName().equals("") || !sender.getLastName().equals("")))
                    message.from = sender.getFirstName() + " " + sender.getLastName();
                else
                    message.from = getString(R.string.boolean_unkown);

                message.setTime(Calendar.getInstance().getTime());

                message.generateUIDForMessage();
                message.state = 0;

                if (getIntent().hasExtra(MESSAGE_REPLY_SOURCE_ID)) {
                    // The reply source id is set only when positive; the -1 default for a missing
                    // value is ignored.
                    long id = getIntent().getLongExtra(MESSAGE_REPLY_SOURCE_ID, -1);

                    if (id > 0)
                        message.source_id = id;
                }

                // The template chosen in MessageTemplateActivity goes with the message as MTN.
                String templateNr = getIntent().getStringExtra(MessageTemplateActivity.MESSAGE_TEMPLATE_NR);
                if (templateNr != null) {
                    message.messageTemplateNumber = Integer.valueOf(templateNr);
                }

                if (receivers != null && receivers.hasReceivers()) {
                    // Central office entries are counted and removed because the message is not
                    // marked personal then. E.g. {central office, driver A} sends to driver A and
                    // is not personal, while {driver A} with no copy flag is marked personal.
                    int addCopyToCentraloffice = 0;
                    List<CentralOfficeMessageReceiver> removeList = new ArrayList<>();
                    receivers.setUpReceivers();

                    for (AbstractMessageReceiver receiver : receivers.getReceivers()) {
                        if (receiver instanceof CentralOfficeMessageReceiver)
                            removeList.add(((CentralOfficeMessageReceiver) receiver));

                        if (receiver.isAddCopyToCentralOffice()) {
                            addCopyToCentraloffice++;
                        }
                    }

                    if (removeList.size() <= 0 && addCopyToCentraloffice <= 0)
                        message.setPersonal(true);
                    else
                        receivers.getReceivers().removeAll(removeList);

                    message.setReceivers(receivers);
                }

                if (attachments != null && attachments.size() > 0) {
                    // Attachment limits are checked again at send time. The size check rejects
                    // equality, e.g. a 10 MB limit refuses a total of exactly 10 MB.
                    if (attachments.size() > getMaxNrOfAttachments()) {
                        showDialog(ATTACHMENT_MAXIMUM_REACHED);
                        return;
                    }

                    int maxSize = PrefsHelper.loadIntPref(getContext(), "TEXTMESSAGE_MAX_SIZE_OF_ALL_ATTACHMENTS_IN_MB");
                    if (calculateAttachmentsSizeInMB(getContext(), attachments) >= maxSize) {
                        showDialog(ATTACHMENT_MAXIMUM_SIZE_REACHED);
                        return;
                    }

                    for (IAttachment attachment : attachments) {
                        try {
                            // Each attachment is copied into the message's outgoing storage
                            // through the converter. If a source file is missing, sending stops,
                            // the missing file is reported and dropped from the list, and the view
                            // is refreshed.
                            message.addAttachmentToList(SDCardBasedAttachmentConverter.copyToOutgoing(message, attachment));
                        } catch (FileNotFoundException e) {
                            showAttachmentFileNotFoundDialog(attachment);
                            attachments.remove(attachment);
                            updateAttachmentView();
                            return;
                        }
                    }

                    LogEx.v("setAttachments: " + message.getAttachments().size());
                }

                try {
                    // process receives the message as an outgoing-text add bundle; the text is
                    // logged only when building and processing the bundle succeed.
                    this.process(new AddProcessBundle(DataType.OUTGOINGTEXTMSG, message).buildBundle());
                    writeTextMessageLog("onSendButtonClicked, text:" + message.getMessageText());
                } catch (IOException e) {
                    LogEx.e(e.getMessage());
                    e.printStackTrace();
                    findViewById(R.id.btn_messagewrite_send).setEnabled(true);
                    return;
                }

                // After a send the draft is cleared so onPause does not store the sent text again,
                // and RESULT_OK tells the caller a message went out.
                clearDraft();

                setResult(RESULT_OK);
                finish(); // Leave the activity
            } else {
                if (!this.isFinishing())
                    showDialog(ENTER_TEXT_WARNING);
            }
        } else {
            if (!this.isFinishing())
                showDialog(NO_RECEIVER_SELECTED);
        }
    }

    /**
     * Replaces the editor text and puts the cursor at the end.
     */
    public void setMessageText(String string) {
        EditText editText = getMessageEditText();

        editText.setText(string);
        editText.setSelection(editText.getText().length());
    }

    public void showAttachmentFileNotFoundDialog(IAttachment attachment) {
        // Shows a fragment dialog naming the missing attachment, with an OK button and no negative
        // button.
        ObvitixTextDialogFragment.newInstance(getString(R.string.attachment_file_missing_title),
                MessageFormatWithQuoteEscaping.format(getString(R.string.attachment_file_missing_text), attachment.getName()),
                getString(R.string.ok),
                null
        ).show(getSupportFragmentManager(), "AttachmentMissing");
    }

    /**
     * Static accessors let the anonymous listeners above reach this instance's chooser, receivers
     * and header refresh.
     */
    static AttachmentChooser getAttachmentChooser(MessageWriteActivity messageWriteActivity) {
        return messageWriteActivity.attachmentChooser;
    }

    static MessageReceiverList getReceivers(MessageWriteActivity writeActivity) {
        return writeActivity.receivers;
    }

    static void refreshReceiverHeaderFor(MessageWriteActivity messageWriteActivity) {
        messageWriteActivity.updateReceiverHeader();
    }
}
