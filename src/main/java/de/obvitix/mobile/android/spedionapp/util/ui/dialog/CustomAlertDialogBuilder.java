/*
 * Replaces the builder's plain title with a CustomDialogTitleView; both title setters end in the
 * CharSequence one.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * AlertDialog builder whose titles come with the app's branding (CustomDialogTitleView).
 */
public class CustomAlertDialogBuilder extends AlertDialog.Builder {

    public CustomAlertDialogBuilder(Context context) {
        super(context);
    }

    public CustomAlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public AlertDialog.Builder setTitle(CharSequence title) {
        // A null title is passed on as null rather than as the text "null".
        return setCustomTitle(new CustomDialogTitleView(title == null ? null : title.toString(), getContext()));
    }

    @Override
    public AlertDialog.Builder setTitle(int titleId) {
        // Resolving the resource here routes resource titles through the custom view too.
        return setTitle(getContext().getString(titleId));
    }
}
