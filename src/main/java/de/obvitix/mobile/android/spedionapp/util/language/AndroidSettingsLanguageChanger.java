/*
 * Opens the system language settings to change the device language, naming the Settings
 * LanguageSettings class explicitly below Android 15.
 */
package de.obvitix.mobile.android.spedionapp.util.language;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

public class AndroidSettingsLanguageChanger implements ILanguageChanger {

	@Override
	public void change(ContextWrapper context) {
		Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
		// From Android 15 on only the action is set, so the system picks the screen that handles
		// it.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {//Android 15
			intent.setClassName("com.android.settings", "com.android.settings.LanguageSettings");
		}
		context.startActivity(intent);
	}

	@Override
	public String getName() {
		return "AndroidSettingsLanguageChanger";
	}

}
