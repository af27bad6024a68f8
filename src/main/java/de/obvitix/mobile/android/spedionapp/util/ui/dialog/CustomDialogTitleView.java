/*
 * Builds a dialog header view. Every constructor calls initView, which inflates the binding, sets
 * the branding logo and a scrollable title, and shows a message only when a non-empty one is
 * given. The scroll position of both texts is reset to the top on each configuration change.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.databinding.CustomDialogTitleViewBinding;
import de.obvitix.mobile.android.spedionapp.model.action.ActionInput;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

public class CustomDialogTitleView extends LinearLayout {
  private CustomDialogTitleViewBinding mBinding;

  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  public CustomDialogTitleView(String title, Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // Only the constructor taking dialogMsg passes a message; the other three always pass null, so
    // their message view is hidden.
    initView(title, null);
  }

  public CustomDialogTitleView(String title, Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(title, null);
  }

  public CustomDialogTitleView(String title, Context context) {
    super(context);
    initView(title, null);
  }

  public CustomDialogTitleView(String title, String dialogMsg, Context context) {
    super(context);
    initView(title, dialogMsg);
  }

  private void initView(String title, String dialogMsg) {
    mBinding = CustomDialogTitleViewBinding.inflate(LayoutInflater.from(getContext()));
    // getContext() is cast to ContextWrapper, so the view must be created with a context of that
    // type, such as an Activity.
    mBinding.obvitixLogoIv.setImageDrawable(getResources().getDrawable(CompanyBrandingHelper.getBrandingIcon((ContextWrapper) getContext())));

    // A single ScrollingMovementMethod instance is shared by the title and message views.
    ScrollingMovementMethod sMethod = new ScrollingMovementMethod();
    TextView titleTv = mBinding.titleTv;
    titleTv.setMovementMethod(sMethod);
    titleTv.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
    titleTv.setText(title);
    TextView dialogMessageTv = mBinding.dialogMessageTv;
    dialogMessageTv.setMovementMethod(sMethod);
    dialogMessageTv.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
    // Null and empty messages take the same path: the text is cleared, and GONE removes the view
    // from the layout. Any other message is shown after passing through
    // translateAndInsertVariablesFromActionLabelReplacementStorage.
    if (dialogMsg != null && !dialogMsg.isEmpty()) {
      dialogMessageTv.setText(new ActionInput().translateAndInsertVariablesFromActionLabelReplacementStorage(new ContextWrapper(getContext()), dialogMsg));
      dialogMessageTv.setVisibility(VISIBLE);
    } else {
      dialogMessageTv.setText("");
      dialogMessageTv.setVisibility(GONE);
    }

    // The binding was inflated without a parent, so its root only appears once it is added here as
    // a child of this layout.
    addView(mBinding.getRoot());
  }

  private void resetTextViewScroll() {
    // binding may not be initialized yet
    if (mBinding != null) {
      mBinding.titleTv.scrollTo(0, 0);
      mBinding.dialogMessageTv.scrollTo(0, 0);
    }
  }

  @Override
  protected void onConfigurationChanged(Configuration newConfig) {
    // The scroll position is reset before the superclass handles the new configuration.
    resetTextViewScroll();
    super.onConfigurationChanged(newConfig);
  }
}
