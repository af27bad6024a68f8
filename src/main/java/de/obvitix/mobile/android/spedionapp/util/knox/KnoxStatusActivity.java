/*
 * Shows each command from KnoxCommandActivity.getAllCommands with its display name, current state
 * and whether the device supports it. The same data is offered in two forms: a list screen and a
 * semicolon-separated text file. onCreate inflates the view binding, fills the list through the
 * inner adapter, and disables the action bar buttons when the user is not signed in. Both the
 * adapter and writeStatusAsLogFile read state and support through KnoxCommandExecutor, so each row
 * is computed when it is drawn or written. The data service hooks are left empty or return null.
 */
package de.obvitix.mobile.android.spedionapp.util.knox;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutKnoxStatusActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

import io.sentry.instrumentation.file.SentryFileWriter;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

public class KnoxStatusActivity extends AbstractDataServiceClient {
    private LayoutKnoxStatusActivityBinding binding;
    private KnoxStatusAdapter adapter;

    private void initList() {
        // The command array is fetched once per onCreate, but each row's state and support text
        // are read again every time getView binds that row.
        adapter = new KnoxStatusAdapter(this, KnoxCommandActivity.getAllCommands(this));
        binding.listView.setAdapter(adapter);
    }

    @Override
    protected String getActionBarTitle() {
        return CompanyBrandingHelper.replaceAppName(this, "OBVITIX Mobile Control Status");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // binding must be assigned before initList runs, because initList reads binding.listView.
        binding = LayoutKnoxStatusActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initList();

        // The default of false means a missing SIGNEDIN preference counts as signed out, so the
        // action bar buttons are disabled.
        if(!PrefsHelper.loadBooleanPref(this, "SIGNEDIN", false)) {
            disableAllActionbarButtons();
        }
    }

    @Override
    public void onDataServiceConnected() {

    }

    /**
     * Binds one row per command, reusing convertView when the list hands one back instead of
     * inflating a new row.
     */
    private class KnoxStatusAdapter extends ArrayAdapter<IKnoxCommandViewableByUser> {

        public KnoxStatusAdapter(Context context, IKnoxCommandViewableByUser[] commands) {
            super(context, R.layout.knox_command_list_item, commands);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View retval;
            if(convertView == null) {
                // attachToRoot is false because the list view adds the returned row itself.
                retval = LayoutInflater.from(getContext()).inflate(R.layout.knox_status_list_item, parent, false);
            } else {
                retval = convertView;
            }

            IKnoxCommandViewableByUser command = getItem(position);
            // When the item is null, a recycled row keeps whatever text it showed before.
            if(command != null) {
                TextView tvCommandName = (TextView)retval.findViewById(R.id.textViewCommandName);
                TextView tvCurrentState = (TextView)retval.findViewById(R.id.tv_current_state);
                TextView tvUsable = (TextView)retval.findViewById(R.id.tv_usable);

                tvCommandName.setText(command.getDisplayName());

                // Any Exception or Error from reading the state is shown as "not supported", so
                // one failing command cannot stop the list from drawing.
                try {
                    tvCurrentState.setText(KnoxCommandExecutor.getCurrentStateRepresentation(command, KnoxStatusActivity.this));
                } catch (Exception | Error e) {
                    tvCurrentState.setText(R.string.not_supported);
                }

                tvUsable.setText(KnoxCommandExecutor.checkIfCommandIsSupportedByDevice(command) ? getString(R.string.knox_supported_on_device) : getString(R.string.not_supported));
            }

            return retval;
        }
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
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    /**
     * Writes a header line, then one line per command with four fields: its simple class name, its
     * resolved display name, its state text and its support boolean. For example:
     * KnoxRestartGpsCommand;<name>;Gps On: true;true. Only an IOException is caught and logged,
     * which can leave a partly written file. Exceptions from the state lookups are not caught here
     * and propagate to the caller, unlike in the adapter.
     */
    public static void writeStatusAsLogFile(File file, Context context) {
        // try-with-resources closes the writer even when a write throws.
        try (Writer fw = new SentryFileWriter(file)) {
            fw.write("Command; Descriptive Name; Current Status; Available;\n");
            for (IKnoxCommandViewableByUser command : KnoxCommandActivity.getAllCommands(context)) {
                String lineToWrite = command.getClass().getSimpleName() + ";";
                // getDisplayName returns a string resource id, so it is resolved to text through
                // the context here.
                lineToWrite += context.getString(command.getDisplayName()) + ";";
                lineToWrite += KnoxCommandExecutor.getCurrentStateRepresentation(command, context) + ";";
                // The boolean is written as the text true or false.
                lineToWrite += KnoxCommandExecutor.checkIfCommandIsSupportedByDevice(command);
                fw.write(lineToWrite + "\n");
            }

            fw.close();
        } catch (IOException e) {
            LogEx.e(e);
        }
    }
}
