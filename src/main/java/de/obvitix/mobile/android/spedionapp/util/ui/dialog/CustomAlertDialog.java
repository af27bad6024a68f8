/*
 * Shows an AlertDialog with a custom inflated layout that cancels itself after a timeout.
 * getCustomDialog inflates the layout, sets the branding icon and the dismiss-button listener, and
 * arms dialogRunnable on stth. The runnable destroys stth and cancels the dialog if it is still
 * showing, while dismiss() stops the pending timeout first.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.timeout.SameThreadTimeoutHelper;

public class CustomAlertDialog extends AlertDialog {
  /**
   * Handler() with no arguments binds to the looper of the constructing thread, so the dialog must
   * be created on a thread that has one.
   */
  SameThreadTimeoutHelper stth = new SameThreadTimeoutHelper(new Handler());
  private Runnable dialogRunnable = new Runnable() {
    @Override
    public void run() {
      stth.destroy();
      if (isShowing()) {
        try {
          cancel();
        } catch (IllegalArgumentException e) {
          LogEx.e("Activity already died: " + getOwnerActivity(), e);
        }
      }
    }
  };
  private Context context;

  public CustomAlertDialog(Context context) {
    super(context);
    this.context = context;
  }

  @Override
  public void dismiss() {
    stth.stopTimeout(dialogRunnable);
    super.dismiss();
  }

  public CustomAlertDialog getCustomDialog(int layoutID, int dismisButtonID, View.OnClickListener clickListener, long timeout) {
    LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The layout must contain R.id.iv_read_textmessage_dialog and the view with dismisButtonID,
    // because both are used without a null check.
    View layout = inflater.inflate(layoutID, null);
    ImageView iv = layout.findViewById(R.id.iv_read_textmessage_dialog);
    iv.setImageResource(CompanyBrandingHelper.getBrandingIcon(new ContextWrapper(context)));

    CustomAlertDialog alertDialog = this;
    alertDialog.setView(layout);

    Button dismiss = layout.findViewById(dismisButtonID);
    dismiss.setOnClickListener(clickListener);

    // cancel dialog after the given timeout
    stth.init();
    stth.setTimeout(timeout, dialogRunnable);
    return alertDialog;
  }
}
