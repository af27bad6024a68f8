/*
 * Runs a firmware update of a Bluetooth device and shows a time-stamped log of its progress.
 * onCreate builds a CangineFirmwareUpdateUtility from the MAC and name in the intent extras and
 * first shows a warning. The start button is rewired in two steps: the first click acknowledges
 * the warning, and the second starts the utility. The utility reports back through the
 * IFirmwareUpdateListener callbacks, which are moved onto the UI thread. Between start and finish,
 * those callbacks lock the orientation, disable the button and ignore the back key. A context menu
 * on the log clears it or sends it as an outgoing text message.
 */
package de.obvitix.mobile.android.spedionapp.ui.bluetooth.cangine;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothHelper;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware.CangineFirmwareUpdateUtility;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.firmware.IFirmwareUpdateListener;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.IOException;
import java.util.List;

public class CangineFirmwareUpdateActivity extends AbstractDataServiceClient implements IFirmwareUpdateListener {

    private CangineFirmwareUpdateUtility firmwareUpdateUtility;

    /**
     * Accumulated log text, shared by the progress callback and the context menu. It is only
     * touched on the UI thread, because progress appends run inside runOnUiThread.
     */
    private final StringBuilder textToDisplay = new StringBuilder();

    private TextView getRecievedTextView() {
        return (TextView) findViewById(R.id.txt_recieved);
    }

    private ScrollView getScrollText() {
        return (ScrollView) findViewById(R.id.sv_scrollview);
    }

    private Button getStartButton() {
        return (Button) findViewById(R.id.btt_start);
    }

    /**
     * Acknowledging the warning relabels the button and swaps in startUpdateClickListener, so the
     * update only starts on a second, deliberate click.
     */
    private final View.OnClickListener acceptWarningClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getStartButton().setText("Start");
            getRecievedTextView().setText("Bitte \"Start\" dr\u00fccken...");
            getStartButton().setOnClickListener(startUpdateClickListener);
        }
    };

    private final View.OnClickListener startUpdateClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            firmwareUpdateUtility.start();
        }
    };
    /**
     * True from onUpdateStarted until onUpdateFinished; onBackPressed reads it to keep the
     * activity open while flashing. It is written only on the UI thread.
     */
    private boolean isUpdateRunning = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.layout_firmware_update_activity);
        BluetoothHelper.enableBluetooth(this);
        // The intent must carry extras with DEVICE_MAC and DEVICE_NAME. With no extras at all,
        // getExtras() returns null and this line throws.
        firmwareUpdateUtility = new CangineFirmwareUpdateUtility(this,
                this,
                getIntent().getExtras().getString("DEVICE_MAC"),
                getIntent().getExtras().getString("DEVICE_NAME"));

        super.onCreate(savedInstanceState);
        // A long press on the log text opens the menu built in onCreateContextMenu.
        registerForContextMenu(getRecievedTextView());
        showFirmwareUpdateWarning();
    }

    private void showFirmwareUpdateWarning() {
        final String message = getString(R.string.bluetooth_adapter_firmware_update_warning);
        getRecievedTextView().setText(message);
        getStartButton().setText("OK");
        getStartButton().setOnClickListener(acceptWarningClickListener);
    }

    @Override
    public void onDataServiceConnected() {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.context_menu_bluetooth_activity, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.bluetooth_log_clear:
                textToDisplay.delete(0, textToDisplay.length());
                getRecievedTextView().setText(textToDisplay);
                break;

            case R.id.bluetooth_log_send_via_mail:
                // Wraps the whole log in an outgoing text message with state 0 and hands it to the
                // data service as an AddProcessBundle. An IOException is only logged, and the menu
                // still reports the item as handled.
                final AbstractTextMessage tm = AbstractTextMessage
                        .create(this);
                tm.generateUIDForMessage();
                tm.from = "Firmware Update Log";
                tm.setMessageText("Folgendene Daten wurden aufgezeichnet :\n"
                        + textToDisplay.toString());
                tm.state = 0;
                try {
                    super.process(new AddProcessBundle(DataType.OUTGOINGTEXTMSG,
                            tm).buildBundle());
                } catch (IOException e) {
                    LogEx.e(e.getMessage());
                    e.printStackTrace();
                }
                break;
        }
        // Returns true for every item, including ids that match no case.
        return true;
    }

    @Override
    protected String getActionBarTitle() {
        return "Firmware Update";
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return null;
    }

    @Override
    public void onHomeClick() {
        super.onHomeClick();
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return null;
    }

    @Override
    public List<DataType> getDataTypes() {
        return null;
    }

    @Override
    public void onDestroy() {
        // Stops the utility whenever the activity is destroyed, including the recreation that a
        // rotation would cause.
        firmwareUpdateUtility.stop();
        super.onDestroy();
    }

    @Override
    public void onProgressChange(final int percent, final String text) {
        //UITHREAD
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                textToDisplay.append(DateUtilities.toTimeString(DateUtilities.getActDateTime()) + ": " + text + "\n");
                getRecievedTextView().setText(textToDisplay);
                // The scroll runs about 100 ms later through ScrollWorker rather than here, so it
                // reads the text view's height after the new line has had a chance to be laid out.
                new ScrollWorker().executeOnThreadPool("");
            }
        });
    }

    @Override
    public void onUpdateFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUpdateRunning = false;
                // Releasing the orientation lock lets the device rotate again once flashing is
                // over.
                CangineFirmwareUpdateActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                getStartButton().setEnabled(true);
            }
        });
    }

    @Override
    public void onUpdateStarted() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                isUpdateRunning = true;
                // Locking the orientation prevents a rotation from recreating the activity. A
                // recreation would run onDestroy and stop the update midway.
                CangineFirmwareUpdateActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
                getStartButton().setEnabled(false);
            }
        });
    }

    /**
     * Sleeps 100 ms on a pool thread, then scrolls on the UI thread in onPostExecute. The target
     * is the text height plus 100 pixels, which ScrollView clamps, so the view always lands at the
     * bottom of the log.
     */
    private class ScrollWorker extends
            ThreadPoolAsyncTask<String, BluetoothState, String> {
        @Override
        protected String doInBackground(final String... params) {
            try {
                Thread.sleep(100);
            } catch (final InterruptedException e) {
                LogEx.e("Exception:", e);
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(final String result) {
            getScrollText().refreshDrawableState();
            getScrollText()
                    .scrollTo(0, getRecievedTextView().getHeight() + 100);
            super.onPostExecute(result);
        }
    }

    @Override
    public void onBackPressed() {
        // While an update is running, the back key is swallowed without effect.
        if (!isUpdateRunning)
            super.onBackPressed();
    }
}
