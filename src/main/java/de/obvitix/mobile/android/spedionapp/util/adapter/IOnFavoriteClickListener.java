package de.obvitix.mobile.android.spedionapp.util.adapter;

/**
 * Told when the favourite star of a list row was tapped.
 */
public interface IOnFavoriteClickListener {
    void onFavoriteClicked(int position);
}
