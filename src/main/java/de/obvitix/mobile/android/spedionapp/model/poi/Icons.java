package de.obvitix.mobile.android.spedionapp.model.poi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * The icons of the points of interest, each a Base64 encoded image under its name.
 */
@Root(name = "Icons", strict = false)
public class Icons {

	@ElementMap(entry = "Icon", key = "name", attribute = true, inline = true, required = false)
	public Map<String, String> icons = new HashMap<String, String>();

	private final Map<String, Bitmap> decodedIcons = new HashMap<String, Bitmap>();

	/**
	 * The decoded icon, or null for an unknown name or an image that cannot be decoded. Each icon
	 * is decoded once.
	 */
	public Bitmap getIconByName(String name) {
		if (decodedIcons.containsKey(name)) {
			return decodedIcons.get(name);
		}
		Bitmap bitmap = null;
		String encoded = icons != null ? icons.get(name) : null;
		if (encoded != null) {
			try {
				byte[] data = Base64.decode(encoded, Base64.DEFAULT);
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			} catch (IllegalArgumentException e) {
				LogEx.e("Poi icon " + name + " is not valid Base64", e);
			}
		}
		decodedIcons.put(name, bitmap);
		return bitmap;
	}
}
