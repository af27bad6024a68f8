package de.obvitix.mobile.android.spedionapp.util.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.CustomAlertDialogBuilder;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.CustomDialogTitleView;

/**
 * The app's message dialog: branded title with the message below it and one button. A button
 * without listener just closes the dialog. With a timeout the dialog closes by itself that long
 * after it was shown.
 */
public class TextDialog extends AlertDialog {

    private final Handler handler = new Handler(Looper.getMainLooper());

    private long timeoutInMillis;

    private DialogInterface.OnClickListener onTimeoutListener;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                try {
                    dismiss();
                } catch (IllegalArgumentException e) {
                    LogEx.e("Activity already died: " + getOwnerActivity(), e);
                }
                if (onTimeoutListener != null) {
                    onTimeoutListener.onClick(TextDialog.this, BUTTON_POSITIVE);
                }
            }
        }
    };

    protected TextDialog(Context context) {
        super(context);
    }

    public static TextDialog get(Context context, String title, String message, String button) {
        return get(context, title, message, button, null);
    }

    public static TextDialog get(Context context, String title, String message, String button, DialogInterface.OnClickListener listener) {
        TextDialog dialog = new TextDialog(context);
        dialog.setCustomTitle(new CustomDialogTitleView(title, message, context));
        dialog.setButton(BUTTON_POSITIVE, button, listener);
        return dialog;
    }

    public static TextDialog get(Context context, String title, String message, String button, DialogInterface.OnClickListener listener, boolean cancelable) {
        TextDialog dialog = get(context, title, message, button, listener);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * The dialog closes by itself timeoutInMillis after it was shown; onTimeoutListener (may be
     * null) is then called as if the button was pressed.
     */
    public static TextDialog get(Context context, String title, String message, String button, DialogInterface.OnClickListener listener, int timeoutInMillis, DialogInterface.OnClickListener onTimeoutListener) {
        TextDialog dialog = get(context, title, message, button, listener);
        dialog.timeoutInMillis = timeoutInMillis;
        dialog.onTimeoutListener = onTimeoutListener;
        return dialog;
    }

    /**
     * Shows the given view below the title instead of a message.
     */
    public static TextDialog get(Context context, String title, View view, String button, DialogInterface.OnClickListener listener) {
        TextDialog dialog = new TextDialog(context);
        dialog.setCustomTitle(new CustomDialogTitleView(title, context));
        dialog.setView(view);
        dialog.setButton(BUTTON_POSITIVE, button, listener);
        return dialog;
    }

    /**
     * A builder with branded title and the message, for callers that add their own buttons.
     */
    public static AlertDialog.Builder getBuilder(Context context, String title, String message) {
        return new CustomAlertDialogBuilder(context).setCustomTitle(new CustomDialogTitleView(title, message, context));
    }

    public static void show(Context context, String title, String message, String button) {
        get(context, title, message, button).show();
    }

    public static void show(Context context, String title, String message, String button, DialogInterface.OnClickListener listener) {
        get(context, title, message, button, listener).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (timeoutInMillis > 0) {
            handler.removeCallbacks(timeoutRunnable);
            handler.postDelayed(timeoutRunnable, timeoutInMillis);
        }
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(timeoutRunnable);
        super.onStop();
    }
}
