package de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

/**
 * Keeps the meta data of saved pictures by file name, as XML in a preferences file of its own,
 * so it is found again when the picture is picked from the gallery.
 */
public class MetaDataStorage {

	private static final String PREFS_NAME = "MetaDataStorage";

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * @return null when nothing is stored for the name or it cannot be read
	 */
	public static MetaData get(String name, Context context) {
		final String xml = getPrefs(context).getString(name, null);
		if (xml != null) {
			try {
				return SimpleXMLSerializer.deserializeFromString(MetaData.class, xml);
			} catch (Exception e) {
				LogEx.e("MetaData of " + name + " could not be read", e);
			}
		}
		return null;
	}

	/**
	 * A null metaData removes the entry.
	 */
	public static void set(String name, MetaData metaData, Context context) {
		final SharedPreferences.Editor editor = getPrefs(context).edit();
		if (metaData == null) {
			editor.remove(name);
		} else {
			try {
				editor.putString(name, SimpleXMLSerializer.serializeToString(metaData));
			} catch (Exception e) {
				LogEx.e("MetaData of " + name + " could not be stored", e);
				return;
			}
		}
		editor.apply();
	}
}
