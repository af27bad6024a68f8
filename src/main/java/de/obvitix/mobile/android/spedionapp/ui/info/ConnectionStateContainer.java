/*
 * A row view for one connection state, showing a branded label and an icon. When tapped, it opens
 * a help activity if one has been set. Its child views are bound in onFinishInflate, so the row
 * must be inflated from XML before setValue is called.
 */
package de.obvitix.mobile.android.spedionapp.ui.info;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.obvitix.mobile.android.spedionapp.databinding.LayoutIncludeConnectionStateContainerBinding;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

public class ConnectionStateContainer extends LinearLayout {

    public Class<?> helpClass;

    LayoutIncludeConnectionStateContainerBinding binding;

    public ConnectionStateContainer(Context context) {
        super(context);
    }

    public ConnectionStateContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionStateContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The constructors do no binding, so binding stays null until this point, and setValue
        // called earlier would fail.
        binding = LayoutIncludeConnectionStateContainerBinding.bind(this);
        binding.connectionOkContainer.setOnClickListener(this::onHelpClick);
    }

    public void onHelpClick(View v) {
        // With no help class set, a tap does nothing.
        if (helpClass != null) {
            getContext().startActivity(new Intent(getContext(), helpClass));
        }
    }

    public void setHelpClass(Class<?> helpClass) {
        this.helpClass = helpClass;
    }

    /**
     * Both arguments are resource ids; the text id passes through app-name replacement before it
     * is displayed.
     */
    public void setValue(int text, int icon) {
        binding.connectionText.setText(CompanyBrandingHelper.replaceAppName(new ContextWrapper(getContext()), text));
        binding.connectionIcon.setImageResource(icon);
    }
}
