package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.util.audio.MediaPlayerHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Content of the barcode scan error dialog: the hint text and, while a scanner that types into
 * an edit text is active, a focused field that catches further scans. Such a scan is not used: the
 * field is emptied and the error sound plays again after each scan, since the dialog must be closed first.
 */
public class BarcodeScanErrorDialogView extends LinearLayout {

    private final String scanSound;

    private MediaPlayer mediaPlayer;

    public BarcodeScanErrorDialogView(String hint, String scanSound, Context context, boolean includeEditText) {
        super(context);
        this.scanSound = scanSound;
        setOrientation(VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TextView hintView = new TextView(context);
        hintView.setText(hint);
        addView(hintView);

        if (includeEditText) {
            final EditText scanField = new EditText(context);
            scanField.setSingleLine(true);
            // A scanner ends each scan with Enter.
            scanField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                        return true;
                    }
                    scanField.setText("");
                    playScanSound();
                    return true;
                }
            });
            addView(scanField);
            scanField.requestFocus();
        }
    }

    private void playScanSound() {
        if (scanSound == null) {
            return;
        }
        try {
            mediaPlayer = MediaPlayerHelper.loadSound(mediaPlayer, scanSound, new ContextWrapper(getContext()), false);
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDetachedFromWindow();
    }
}
