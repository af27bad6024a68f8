package de.obvitix.mobile.android.spedionapp.ui.telephone;

/**
 * An entry of a list with favourites (phone book, external apps, websites).
 */
public interface IFavouritListEntry {

	boolean isFavourit();

	void setFavourit(boolean favourit);
}
