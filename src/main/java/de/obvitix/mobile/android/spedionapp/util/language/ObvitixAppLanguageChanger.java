/*
 * Lets the user choose the app language from a single-choice dialog. change lists every
 * LANGUAGES_OF_APP entry whose language code appears in the inherited getAvailableLanguages, sorts
 * the rows by title and shows the dialog. A chosen Locale goes to setLanguage. That method reaches
 * ActivityManagerNative by reflection, sets locale and userSetLocale on the current configuration
 * and passes it back through updateConfiguration. Any failure is logged and shown as a long toast.
 */
package de.obvitix.mobile.android.spedionapp.util.language;

import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.widget.Toast;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;

import java.lang.reflect.Field;
import java.util.Locale;

public class ObvitixAppLanguageChanger extends AbstractLanguageChanger {

	private void addEntry(SingleChoiceDialog d, String name, Locale locale, ContextWrapper context) {
		// Matching is on the language code only, for example "cs" from cs_CZ, so the country part
		// never filters an entry out.
		if (getAvailableLanguages(context).contains(locale.getLanguage())) {
			d.addItem(name, locale, LocaleIconResolver.getIconForLocale(locale), true);
		}
	}

	@Override
	public void change(ContextWrapper context) {
		SingleChoiceDialog d = new SingleChoiceDialog();

		for (LanguageDefintionEntry e : LanguageDefintion.LANGUAGES_OF_APP) {
			// Names are resolved in the current UI language, which therefore also decides the sort
			// order.
			addEntry(d, context.getString(e.nameRes), e.locale, context);
		}

		// Sorting runs after all rows are added, so the rows come out in title order whatever
		// order the list had.
		d.sortByTitle();
		
		d.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {
			@Override
			public void onChoice(String title, Object value) {
				// Values that are not a Locale are ignored, and so the dialog closes without any
				// change.
				if (value instanceof Locale) {
					Locale locale = (Locale) value;
					setLanguage(locale, context);
				}

			}

			@Override
			public void onSingleChoiceDialogBackPressed() {

			}

			@Override
			public void onClick(String title, Object value) {

			}
		});

		d.showDialog(context, context.getString(R.string.language_changer_title), true);
	}

	protected void setLanguage(Locale loc, ContextWrapper context) {

		try {
			// A missing class, method or field at any step throws and lands in the catch block, so
			// no partial configuration update is sent.
			Class<?> amnClass = Class.forName("android.app.ActivityManagerNative");
			Object amn = amnClass.getMethod("getDefault").invoke(amnClass);
			Object configObj = amn.getClass().getMethod("getConfiguration").invoke(amn);
			Field f = configObj.getClass().getDeclaredField("locale");
			f.set(configObj, loc);

			// Both fields are set on the same configuration object before the single
			// updateConfiguration call.
			f = configObj.getClass().getDeclaredField("userSetLocale");
			f.setBoolean(configObj, true);

			amn.getClass().getMethod("updateConfiguration", Configuration.class).invoke(amn, configObj);
		} catch (Exception e) {
			LogEx.e(e);
			// Each "|" in the error string is replaced by a line break, so the toast wraps at
			// those points.
			Toast.makeText(context, context.getString(R.string.lbl_language_change_error).replace("|", "\n"), Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public String getName() {
		return "ObvitixAppLanguageChanger";
	}

}
