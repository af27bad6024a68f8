/*
 * Base dialog that writes its title into its own header view, shows a branding icon, and can fold
 * a short description into the title. Each setContentView variant re-applies the title and icon
 * after inflating, because those views only exist once a layout is set. Before that, the null
 * checks make the lookups do nothing. Subclasses set a layout first and then call setDescText,
 * which needs the description view from that layout.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

public abstract class ObvitixDialog extends AppCompatDialog
{
	private static final int MAXIMUM_LENGTH_OF_TITLE = 30;

	private String title;

	protected final Context context;

	public ObvitixDialog(Context context, String title)
	{
		super(context);
		setTitle(title);
		setCanceledOnTouchOutside(false);
		// context is assigned after setTitle, which doesn't use it. setIcon does use it, so
		// setContentView must only be called after this constructor returns, as the subclasses do.
		this.context = context;
	}

	private void setIcon()
	{
		final ImageView iconView = (ImageView) findViewById(R.id.tv_dialog_title_logo);
		if (iconView != null)
		{
			iconView.setImageResource(CompanyBrandingHelper.getBrandingIcon(new ContextWrapper(context)));
		}
	}

	private void updateTitle()
	{
		final TextView titleView = (TextView) findViewById(R.id.tv_dialog_title);
		if (titleView != null)
		{
			titleView.setText(title);
		}
	}

	@Override
	public void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		updateTitle();
		setIcon();
	}

	protected void setDescText(String desc)
	{
		final TextView descriptionView = (TextView) findViewById(R.id.tv_dialog_desc);
		if (descriptionView == null)
		{
			LogEx.e(new RuntimeException("Textview tv_dialog_desc not found. Did you call setContentView and include layout_include_dialog_description in xml?"));
			return;
		}
		if ((desc != null) && (desc.length() > 0))
		{
			// Example: title "Pause" and desc "Start" give 5 + 5 = 10, which is under 30. The
			// title becomes "Pause - Start" and the description view is hidden. The three
			// characters of " - " are not counted.
			if (desc.length() + title.length() < MAXIMUM_LENGTH_OF_TITLE)
			{
				setTitle(title + " - " + desc);
				descriptionView.setVisibility(View.GONE);
			}
			else
			{
				descriptionView.setText(desc);
				descriptionView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			descriptionView.setVisibility(View.GONE);
		}
	}

	@Override
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);
		// Appending "" turns a null title into the text "null", so title is never null when
		// setDescText adds its length.
		this.title = title + "";
		updateTitle();
	}

	@Override
	public void setContentView(View view)
	{
		super.setContentView(view);
		updateTitle();
		setIcon();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
		updateTitle();
		setIcon();
	}
}
