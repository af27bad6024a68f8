/*
 * Shows a modal dialog that asks for a username and password and returns the entry to whoever
 * listens on the parent fragment manager. newInstance packs the title, description, button labels
 * and an optional BasicAuth into the fragment arguments. onViewCreated reads them back, pre-fills
 * the two fields and wires the buttons. Each button dismisses the dialog and posts a fragment
 * result under this fragment's own tag, so the listener must be registered under the tag used when
 * the dialog is shown. OK posts the entered credentials with the cancel flag false, and Cancel
 * posts only the cancel flag set to true.
 */
package de.obvitix.mobile.android.spedionapp.ui.login;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.web.page_autofillers.BasicAuth;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.AbstractObvitixDialogFragment;
import de.obvitix.mobile.fms.apapter.cangine.utils.StringHelper;

public class UsernameAndPasswordDialogFragment extends AbstractObvitixDialogFragment {

    /**
     * Results are posted under getTag(), so a caller that shows the dialog with this tag must also
     * register its result listener under this same string.
     */
    public static final String BASIC_AUTH_DIALOG_FRAGMENT_TAG = "BASIC_AUTH_DIALOG_FRAGMENT_TAG";

    private static final String EXTRA_POSITIVE_BUTTON_TEXT = "EXTRA_POSITIVE_BUTTON_TEXT";

    private static final String EXTRA_NEGATIVE_BUTTON_TEXT = "EXTRA_NEGATIVE_BUTTON_TEXT";

    private static final String EXTRA_DIALOG_DESCRIPTION = "EXTRA_DIALOG_DESCRIPTION";

    /**
     * Argument key for the optional BasicAuth parcelable whose non-empty username and password
     * pre-fill the input fields.
     */
    private static final String USER_WEBSITE_LOGIN_INFO_FROM_CONFIG = "USER_WEBSITE_LOGIN_INFO_FROM_CONFIG";

    /**
     * The result key strings end in _TEXT or _BOOLEAN, unlike the constant names, so listeners
     * must read results through these constants rather than retyping the names.
     */
    public static final String EXTRA_FRAGMENT_RESULT_USERNAME = "EXTRA_FRAGMENT_RESULT_USERNAME_TEXT";

    public static final String EXTRA_FRAGMENT_RESULT_PASSWORD = "EXTRA_FRAGMENT_RESULT_PASSWORD_TEXT";

    public static final String EXTRA_FRAGMENT_RESULT_IS_DIALOG_CANCEL_BUTTON_CLICKED = "EXTRA_FRAGMENT_RESULT_IS_DIALOG_CANCEL_BUTTON_CLICKED_BOOLEAN";


    /**
     * The title is stored under the literal key "EXTRA_TITLE", which must match the literal read
     * back in onViewCreated. The capacity of 8 is only an initial size hint for the five entries
     * stored.
     */
    private static Bundle createBundle(String title, String dialogDescription, String positiveButtonText, String negativeButtonText, BasicAuth userWebsiteAuthInfo){
        Bundle bundle = new Bundle(8);
        bundle.putString("EXTRA_TITLE", title);
        bundle.putString(EXTRA_DIALOG_DESCRIPTION, dialogDescription);
        bundle.putString(EXTRA_POSITIVE_BUTTON_TEXT, positiveButtonText);
        bundle.putString(EXTRA_NEGATIVE_BUTTON_TEXT, negativeButtonText);
        bundle.putParcelable(USER_WEBSITE_LOGIN_INFO_FROM_CONFIG, userWebsiteAuthInfo );
        return bundle;
    }

    public static UsernameAndPasswordDialogFragment newInstance(String title, String dialogDescription, String positiveButtonText, String negativeButtonText, BasicAuth userWebsiteAuthInfo) {
        UsernameAndPasswordDialogFragment dialogFragment = new UsernameAndPasswordDialogFragment();
        dialogFragment.setArguments(createBundle(title,dialogDescription, positiveButtonText,negativeButtonText, userWebsiteAuthInfo ));
        return dialogFragment;
    }

    /**
     * Each value is copied only when it is non-null and non-empty, so a BasicAuth with just a
     * username leaves the password field as the layout inflated it.
     */
    private void setUserLoginInfoInDialogIfLoginDefinedInDialog(BasicAuth userWebsiteAuthInfo, EditText usernameEditText, EditText passwordEditText){
        if(userWebsiteAuthInfo != null){
            if(!StringHelper.isNullOrEmpty(userWebsiteAuthInfo.getUsername())){
                usernameEditText.setText(userWebsiteAuthInfo.getUsername());
            }
            if(!StringHelper.isNullOrEmpty(userWebsiteAuthInfo.getPassword())){
                passwordEditText.setText(userWebsiteAuthInfo.getPassword());
            }
        }
    }

    /**
     * Dismisses explicitly after the base handling so a cancel also removes the fragment. No
     * fragment result is posted on this path.
     */
    @Override
    public void onCancel(@NonNull final DialogInterface dialog) {
        super.onCancel(dialog);
        dismiss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.username_and_password_auth_dialog, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the fragment instance across configuration changes, so the arguments and tag that
        // the result relies on survive a rotation.
        setRetainInstance(true);

        Bundle args = getArguments();
        // Back presses and outside touches cannot close the dialog, so the user has to leave
        // through one of the two buttons.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        // The fields are looked up from the root view, the same way the OK listener finds them
        // again when it is clicked.
        final EditText usernameEditText = view.getRootView().findViewById(R.id.dialog_fragment_username);
        final EditText passwordEditText = view.getRootView().findViewById(R.id.dialog_fragment_password);

        BasicAuth userWebsiteAuthInfo = args.getParcelable(USER_WEBSITE_LOGIN_INFO_FROM_CONFIG);
        if(userWebsiteAuthInfo != null){
            setUserLoginInfoInDialogIfLoginDefinedInDialog(userWebsiteAuthInfo, usernameEditText, passwordEditText);
        }

        final Button cancel = view.findViewById(R.id.btn_dialog_cancel);
        final Button ok = view.findViewById(R.id.btn_dialog_ok);
        final TextView dialog_title = view.findViewById(R.id.tv_dialog_title);
        final TextView dialog_message = view.findViewById(R.id.tv_dialog_desc);

        String title = args.getString("EXTRA_TITLE");
        String dialogMessage = args.getString(EXTRA_DIALOG_DESCRIPTION);
        String negativeButtonText = args.getString(EXTRA_NEGATIVE_BUTTON_TEXT);
        String positiveButtonText = args.getString(EXTRA_POSITIVE_BUTTON_TEXT);

        dialog_title.setText(title);

        // The description view is made visible and filled only for a non-empty message. Otherwise
        // its visibility stays as the layout defines it.
        if(!StringHelper.isNullOrEmpty(dialogMessage)) {
            dialog_message.setVisibility(View.VISIBLE);
            dialog_message.setText(dialogMessage);
        }

        ok.setText(positiveButtonText);
        cancel.setText(negativeButtonText);

        cancel.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(final View v) {
                // The cancel result carries only the flag set to true and no username or password
                // keys, so listeners must check the flag before reading credentials.
                getDialog().dismiss();

                Bundle bundle = new Bundle();
                bundle.putBoolean(EXTRA_FRAGMENT_RESULT_IS_DIALOG_CANCEL_BUTTON_CLICKED, true);
                getParentFragmentManager().setFragmentResult(getTag(), bundle);
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(final View v) {
                // Reads the fields at click time, so edits made after pre-filling are returned.
                // toString() on the field text yields an empty string for a blank field.
                Bundle bundle = new Bundle();

                final EditText usernameEditText = v.getRootView().findViewById(R.id.dialog_fragment_username);
                final EditText passwordEditText = v.getRootView().findViewById(R.id.dialog_fragment_password);

                bundle.putString(EXTRA_FRAGMENT_RESULT_USERNAME, usernameEditText.getText().toString());
                bundle.putString(EXTRA_FRAGMENT_RESULT_PASSWORD, passwordEditText.getText().toString());
                bundle.putBoolean(EXTRA_FRAGMENT_RESULT_IS_DIALOG_CANCEL_BUTTON_CLICKED, false);
                // Dismisses before posting the result, the same order the cancel path uses.
                getDialog().dismiss();
                getParentFragmentManager().setFragmentResult(getTag(), bundle);
            }
        });
    }

}
