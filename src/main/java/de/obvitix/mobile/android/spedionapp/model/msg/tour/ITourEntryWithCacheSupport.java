/*
 * Combines cache-aware XML attribute value lookup with the tour entry contract in one type.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelectorWithCacheSupport;

public interface ITourEntryWithCacheSupport extends IValueByXmlAttributeNameSelectorWithCacheSupport, ITourEntry {
}
