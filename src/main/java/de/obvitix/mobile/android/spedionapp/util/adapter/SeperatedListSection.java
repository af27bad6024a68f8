/*
 * Holds one section of a SeparatedListAdapter: its id, its title, its item adapter and a header
 * view inflated at construction. Sections sort by id when both have one and fall back to the
 * titles when the ids tie or either id is missing.
 */
package de.obvitix.mobile.android.spedionapp.util.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;

public class SeperatedListSection implements Comparable<SeperatedListSection> {
  public Adapter adapter;
  public Long id;
  public String name;

  public View headerView;

  public SeperatedListSection(Long id, String title, Adapter adapter,
      Activity context) {
    this.id = id;
    this.name = title;
    this.adapter = adapter;
    this.createHeaderView(context);
  }

  /**
   * The inflated root must be a TextView for the cast to succeed; it shows the title and serves as
   * the header row.
   */
  private void createHeaderView(Activity context) {
    LayoutInflater inflater = context.getLayoutInflater();
    TextView headerTextView = (TextView) inflater.inflate(
        R.layout.layout_include_separated_list_header, null);
    headerTextView.setText((this.name));
    this.headerView = headerTextView;
  }

  @Override
  public int compareTo(SeperatedListSection another) {
    int erg = 0;
    if (this.id != null && another.id != null) {
      erg = this.id.compareTo(another.id);
    }
    if (erg == 0 && this.name != null && another.name != null) {
      return this.name.compareTo(another.name);
    }
    else {
      return erg;
    }
  }
}
