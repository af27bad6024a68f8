/*
 * Base screen for viewing and editing the inputs of a workflow action, shown as headers and
 * key-value rows in a MergeAdapter. onCreate reads the title, the ActionChooserInfos and the
 * button and header texts from intent extras. It then calls the subclass's
 * setWorkflowActionDataWithEditableValues to fill the adapter before attaching it to the list. The
 * right button finishes with RESULT_OK; the left button and the back key finish with
 * RESULT_CANCELED. Both paths first let the subclass write its results into the returned intent
 * via setDataBeforeFinish. Dialogs come from the shared ActionChooser when it has one for the id.
 */
package de.obvitix.mobile.android.spedionapp.ui.action;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.adapter.MergeAdapter;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.HeaderView;
import de.obvitix.mobile.android.spedionapp.util.ui.TextViewWithHeader;

import java.util.List;

public abstract class AbstractActionInputViewerActivity extends AbstractActionDataServiceClient implements IOnActionChosenHandler {
    public static final String INTENT_EXTRA_ACTION_CHOOSER_INFO = "INTENT_EXTRA_ACTION_CHOOSER_INFO";
    public static final String INTENT_EXTRA_ACTION_DEFINITION = "INTENT_EXTRA_ACTION_DEFINITION";
    public static final String INTENT_EXTRA_ACTION_BAR_TITLE = "INTENT_EXTRA_ACTION_BAR_TITLE";
    public static final String INTENT_EXTRA_FILTER = "INTENT_EXTRA_FILTER";
    public static final String INTENT_EXTRA_BUTTON_LEFT_TEXT = "INTENT_EXTRA_BUTTON_LEFT_TEXT";
    public static final String INTENT_EXTRA_BUTTON_RIGHT_TEXT= "INTENT_EXTRA_BUTTON_RIGHT_TEXT";
    public static final String INTENT_EXTRA_ACTION_RESULTS = "INTENT_EXTRA_ACTION_RESULTS";
    /**
     * The string value of this key differs from the constant's name, so callers must use the
     * constant.
     */
    public static final String INTENT_EXTRA_HEADER_TEXT = "INTENT_HEADER_TEXT";
    public static final String INTENT_EXTRA_ALLOW_BACKPRESS = "INTENT_EXTRA_ALLOW_BACKPRESS";

    /**
     * Chooser state passed in by the caller; null if the extra is missing.
     */
    protected ActionChooserInfos actionChooserInfos;
    private String actionBarTitle;
    private LanguageTranslator translator;
    /**
     * Created in onCreate before the subclass fills it, so the add methods depend on onCreate
     * having reached that point.
     */
    protected MergeAdapter mergeAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        setContentView(R.layout.layout_workflow_action_input_viewer_activity);

        super.onCreate(savedInstanceState);

        disableAllActionbarButtons();

        this.actionBarTitle = getIntent().getStringExtra(INTENT_EXTRA_ACTION_BAR_TITLE);
        this.actionChooserInfos = (ActionChooserInfos) getIntent().getSerializableExtra(INTENT_EXTRA_ACTION_CHOOSER_INFO);

        // Runs after setContentView, since it finds the header and buttons by id.
        setButtonAndHeaderTexts(getIntent());

        this.mergeAdapter = new MergeAdapter();

        // Subclass hook; it runs after mergeAdapter exists and before the adapter is handed to the
        // list.
        setWorkflowActionDataWithEditableValues();

        ListAdapterHelper.setListAdapter(this, mergeAdapter);
    }

    /**
     * Static entry point the left button's listener uses to reach the private goBack.
     */
    static void goBackFromActivity(final AbstractActionInputViewerActivity activity) {
        activity.goBack();
    }

    /**
     * Cancel path shared by the left button and the back key: the subclass still writes its data,
     * but the result is RESULT_CANCELED.
     */
    private void goBack(){
        Intent data = new Intent();
        setDataBeforeFinish(data);
        setResult(RESULT_CANCELED, data);
        finish();
    }
    /**
     * The header is translated and shown only when its extra is present; otherwise it is hidden.
     * Both buttons fall back to the built-in back and ok strings when no text extra is given.
     */
    private void setButtonAndHeaderTexts(Intent i)
    {
        LanguageTranslator lt = new LanguageTranslator(this);

        String btLtxt = i.getStringExtra(INTENT_EXTRA_BUTTON_LEFT_TEXT);
        String btRTxt = i.getStringExtra(INTENT_EXTRA_BUTTON_RIGHT_TEXT);
        String headerTxt = i.getStringExtra(INTENT_EXTRA_HEADER_TEXT);
        TextView tv = (TextView)findViewById(R.id.header_text);
        if(headerTxt != null) {
            headerTxt = lt.translate(headerTxt);
            tv.setText(headerTxt);
            tv.setVisibility(View.VISIBLE);
        }
        else{
            tv.setVisibility(View.GONE);
        }
        Button btLeft = (Button)findViewById(R.id.buttonleft);
        Button btRight = (Button)findViewById(R.id.buttonright);

        // The extra defaults to true, so a caller that omits it gets a visible back button.
        if(i.getBooleanExtra(INTENT_EXTRA_ALLOW_BACKPRESS, true)) {
            btLeft.setVisibility(View.VISIBLE);
            if (btLtxt != null)
                btLeft.setText(lt.translate(btLtxt));
            else
                btLeft.setText(R.string.back);

            btLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBackFromActivity(AbstractActionInputViewerActivity.this);
                }
            });
        }
        else
        {
            btLeft.setVisibility(View.GONE);
        }

        btRight.setVisibility(View.VISIBLE);
        // Confirm path: the chooser's references are dropped, the subclass fills the result, and
        // the screen finishes with RESULT_OK.
        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //remove the chooser's references to this activity before finishing.
                ActionChooser.removeReferencesToActivity(AbstractActionInputViewerActivity.this);
                Intent data = new Intent();
                setDataBeforeFinish(data);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        if (btRTxt != null)
            btRight.setText(lt.translate(btRTxt));
        else {
            btRight.setVisibility(View.VISIBLE);
            btRight.setText(R.string.ok);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same cancel path as the left button.
        goBack();
    }

    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public void onDataServiceConnected() {

    }

    @Override
    public void onActionDefinitionChosen(ActionDefinition actionDefinition, Activity forActivity, ActionChooserInfos actionChooserInfos) {
    }

    @Override
    public void onActionChosen(Action action, ActionDefinition actionDefinition) {
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    protected String getActionBarTitle(){
        // Joins the fixed resource title, a space and the translated extra title; without the
        // extra, only the prefix and a trailing space remain.
        return getString(R.string.workflow_action_input_viewer) + " "
                + (this.actionBarTitle != null ? this.getTranslator().translate(this.actionBarTitle) : "");
    }


    /**
     * Subclasses put their results into the intent returned to the caller, on both confirm and
     * cancel.
     */
    protected abstract void setDataBeforeFinish(final Intent i);
    protected abstract void setWorkflowActionDataWithEditableValues();


    private TextViewWithHeader getTextViewWithHeader() {
        return (TextViewWithHeader) getLayoutInflater().inflate(R.layout.layout_include_text_view_with_header, null);
    }

    /**
     * Counts the entries already added to mergeAdapter.
     */
    protected int getMergeAdapterSize() {
        return mergeAdapter.getCount();
    }

    protected void addHeader(String text) {
        HeaderView hv = (HeaderView) getLayoutInflater().inflate(R.layout.layout_include_header_with_border, null);
        hv.setTitle(text);
        mergeAdapter.addView(hv, true);
    }

    /**
     * Appends a row with key as title and value as text. A non-null listener marks the row
     * viewable and clickable. allowEditing only adds the editable marking and works independently
     * of the listener.
     */
    protected void addKeyValueText(final String key, final String value, View.OnClickListener listener, boolean allowEditing) {
        TextViewWithHeader t = getTextViewWithHeader();
        t.setTitle(key);
        t.setText(value);
        if (listener != null) {
            t.markAsViewable();
            t.setOnClickListener(listener);
        }
        if (allowEditing) {
            t.markAsEditable();
        }
        mergeAdapter.addView(t, true);
    }

    protected LanguageTranslator getTranslator() {
        // Created on first use and then reused.
        if (translator == null) {
            this.translator = new LanguageTranslator(this);
        }
        return translator;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        LogEx.v("create Dialog: id: " + id);
        // The chooser is asked first; when it has no dialog for the id, creation falls back to the
        // base class.
        ActionChooser actionChooser = ActionChooser.getInstance(this, this, this);
        Dialog d;
        if ((d = actionChooser.getDialoge(id)) != null) {
            LogEx.v("createDialog: d = " + d);
            return d;
        }
        d = super.onCreateDialog(id);
        LogEx.v("createDialog: super = " + d);
        return d;
    }

}
