/*
 * Wraps one view as an adapter whose items can be hidden. While showItems is false, getCount
 * reports zero, so as a section of a SeparatedListAdapter it would leave only its header row. The
 * debugging name is used only in toString.
 */
package de.obvitix.mobile.android.spedionapp.util.adapter;

import android.view.View;

import java.util.ArrayList;

public class SwitchableViewAdapter extends SackOfViewsAdapter {

  private boolean showItems = true;

  private String nameForDebugging;

  public SwitchableViewAdapter(View view, String nameForDebugging) {
    super(toList(view));
    this.nameForDebugging = nameForDebugging;
  }

  /**
   * Builds the one-element list that the parent constructor takes.
   */
  private static ArrayList<View> toList(View view) {
    ArrayList<View> list = new ArrayList<View>(1);
    list.add(view);
    return list;
  }

  @Override
  public boolean areAllItemsEnabled() {
    return true;
  }

  @Override
  public int getCount() {
    if (showItems) {
      return super.getCount();
    }
    else {
      return 0;
    }
  }

  @Override
  public int getViewTypeCount() {
    // Fixed at one type whatever the parent reports; SeparatedListAdapter.getViewTypeCount adds
    // this into its total.
    return 1;
  }

  @Override
  public boolean isEnabled(int position) {
    return true;
  }

  public boolean isShowItems() {
    return showItems;
  }

  /**
   * Changing this notifies no observers, so the owning list has to be refreshed separately.
   */
  public void setShowItems(boolean showItems) {
    this.showItems = showItems;
  }

  @Override
  public String toString() {
    return "SwitchableViewAdapter{" +
        "showItems=" + showItems +
        ", name='" + nameForDebugging + "'" +
        "}";
  }
}
