package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionHelper;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Copies field values from one tour entry to another.
 */
public class TourEntryUpdater {

	/**
	 * Sets each field named in fields (field name to value of source, as built by
	 * ReflectionHelper.getFieldsMap) on target. Null values are copied as well. A field that
	 * target does not have is logged and skipped.
	 */
	@SuppressWarnings("rawtypes")
	public static void updateValues(ITourEntry target, ITourEntry source, HashMap fields) {
		for (Object o : fields.entrySet()) {
			Map.Entry entry = (Map.Entry) o;
			String fieldName = (String) entry.getKey();
			Object value = entry.getValue() instanceof ReflectionResult ? ((ReflectionResult) entry.getValue()).object : entry.getValue();
			try {
				ReflectionHelper.setField(target.getClass(), target, fieldName, value);
			} catch (NoSuchFieldException e) {
				LogEx.e("TourEntryUpdater: field " + fieldName + " not found in " + target.getClass().getSimpleName());
			}
		}
	}
}
