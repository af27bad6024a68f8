package de.obvitix.mobile.android.spedionapp;

/**
 * Data-binding ids of the app's data-bound layouts (activity_internet_speed_test): _all marks a
 * change of every property, viewModel is the layout's one variable.
 */
public class BR {
  public static final int _all = 0;

  public static final int viewModel = 1;
}
