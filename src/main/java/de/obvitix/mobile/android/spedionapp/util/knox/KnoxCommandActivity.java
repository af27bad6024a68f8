/*
 * Shows a list of Knox commands and executes the one the user taps. onCreate inflates the view
 * binding, then initList fills visibleCommands with a RegisterKnoxCommand bound to this activity
 * followed by KnoxCommandLists.COMMANDS_EXECUTABLE_BY_USER, and attaches KnoxCommandAdapter. A tap
 * goes through onItemClick, which writes the command class name to the Knox log file and hands the
 * command to KnoxCommandExecutor with toast feedback. The static startKnoxActivityWithPinDialog
 * opens this screen only from the callback of a PIN dialog. The data-service hooks return null or
 * do nothing because the screen takes no data.
 */
package de.obvitix.mobile.android.spedionapp.util.knox;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutKnoxCommandActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.ActivityWithStartFunctionality;
import de.obvitix.mobile.android.spedionapp.ui.util.ISimpleCallback;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.knox.registration.RegisterKnoxCommand;
import de.obvitix.mobile.android.spedionapp.util.pin.PinGenerator;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class KnoxCommandActivity extends AbstractDataServiceClient implements AdapterView.OnItemClickListener {

    /**
     * The adapter is given this same list object, so clearing or adding here changes what the
     * ListView shows.
     */
    private List<IKnoxCommandViewableByUser> visibleCommands = new ArrayList<>();
    private KnoxCommandAdapter adapter;

    private LayoutKnoxCommandActivityBinding binding;

    /**
     * Returns a new array holding the same command instances as
     * KnoxCommandLists.COMMANDS_STATUS_VIEWABLE_BY_USER. Callers may reorder or overwrite slots
     * without touching the shared array, but the command objects themselves are shared.
     */
    public static IKnoxCommandViewableByUser[] getAllCommands(Context context) {
        List<IKnoxCommandViewableByUser> dynamicVisibleCommands = new ArrayList<>();
        //add commands that are only viewable
        dynamicVisibleCommands.addAll(Arrays.asList(KnoxCommandLists.COMMANDS_STATUS_VIEWABLE_BY_USER));
        // transform to array
        return dynamicVisibleCommands.toArray(new IKnoxCommandViewableByUser[dynamicVisibleCommands.size()]);
    }

    private void initList() {
        visibleCommands.clear();
        // Built with this activity and added right after the clear, so it always sits at position
        // 0, ahead of the shared executable commands.
        visibleCommands.add(new RegisterKnoxCommand(this));
        visibleCommands.addAll(Arrays.asList(KnoxCommandLists.COMMANDS_EXECUTABLE_BY_USER));

        adapter = new KnoxCommandAdapter(this, visibleCommands);
        binding.listView.setAdapter(adapter);
        binding.listView.setOnItemClickListener(this);
    }

    private class KnoxCommandAdapter extends ArrayAdapter<IKnoxCommandViewableByUser> {

        public KnoxCommandAdapter(Context context, List<IKnoxCommandViewableByUser> knoxCommands) {
            super(context, R.layout.knox_command_list_item, knoxCommands);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.knox_command_list_item, parent, false);
            }

            IKnoxCommandViewableByUser knoxCommand = getItem(position);
            // A null item or a row layout without textViewCommandName leaves the row text
            // unchanged, which for a recycled row is the previous command's name.
            if (knoxCommand != null) {
                TextView textViewCommandName = (TextView) convertView.findViewById(R.id.textViewCommandName);
                if (textViewCommandName != null) {
                    textViewCommandName.setText(knoxCommand.getDisplayName());
                }
            }

            return convertView;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initList runs, because initList reads binding.listView.
        binding = LayoutKnoxCommandActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initList();
        // A missing SIGNEDIN preference counts as not signed in, so the action bar buttons are
        // disabled; the command list stays usable either way.
        if (!PrefsHelper.loadBooleanPref(this, "SIGNEDIN", false)) {
            disableAllActionbarButtons();
        }
    }

    @Override
    public void onDataServiceConnected() {
        //noop
    }

    public static void startKnoxActivityWithPinDialog(ActivityWithStartFunctionality activity, boolean manageActNotFoundExcWithDeviceSpecificPin) {
        // This random PIN is shown in the dialog text. The PIN the dialog expects is not this
        // value but the one derived from it with generateDeviceSpecificPin in the call below.
        String pinSuggestion = PinGenerator.generateRandomPin();
        // device specific pin is only accepted if requested
        String pinSpecificToDevice = manageActNotFoundExcWithDeviceSpecificPin
                ? PinGenerator.generateDeviceSpecificPin(DeviceInfoHelper.getUniqueDeviceID(activity)) : null;

        Intent intent = new Intent(activity, KnoxCommandActivity.class);
        // check pin and then start activity
        activity.showPINCheckDialog(new ISimpleCallback() {
            @Override
            public void onCallback() {
                activity.startActivity(intent);
            }
        }, R.string.lbl_activity_start_protection_title,
                MessageFormatWithQuoteEscaping.format(activity.getString(R.string.lbl_knox_protection_desc), pinSuggestion) + "\n\n" + MessageFormatWithQuoteEscaping.format(activity.getString(R.string.lbl_knox_protection_current_date), DateUtilities.toDateString(new Date())),
                R.string.lbl_activity_start_protection_title,
                R.string.lbl_activity_start_protection_failure, null,
                PinGenerator.generateDeviceSpecificPin(pinSuggestion),
                pinSpecificToDevice);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position maps straight into the list built by initList, so position 0 is the
        // RegisterKnoxCommand.
        IKnoxCommandViewableByUser commandToExecute = adapter.getItem(position);
        if (commandToExecute != null) {
            KnoxLogFileWriter.writeLogFile("Execute command from CommandActivity: " + commandToExecute.getClass().getSimpleName());
            KnoxCommandExecutor.executeCommandWithVisibleFeedback(commandToExecute, this);
        }
    }

    /**
     * Click handler for the status button, opens the status overview
     */
    public void onStatusButtonClick(View view) {
        startActivity(KnoxStatusActivity.class);
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.knox_command_activity);
    }

    @Override
    public List<DataType> getDataTypes() {
        //this activity does not receive data
        return null;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        //this activity does not receive data
        return null;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        //this activity does not receive data
        return null;
    }
}
