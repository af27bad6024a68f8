/*
 * Flattens a list of titled sections into one Android list in which each section contributes a
 * header row followed by the rows of its own adapter, so positions are global across all sections.
 * The position methods walk the sections in order. At each section they subtract its size, which
 * is its item count plus one for the header, until the position falls inside a section. Sections
 * are re-sorted by SeperatedListSection's ordering after every add or update, and each section
 * supplies its own prebuilt header view. None of the mutators notify observers, so refreshing the
 * list is left to the caller.
 */
package de.obvitix.mobile.android.spedionapp.util.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;

public class SeparatedListAdapter extends BaseAdapter {

  public static final int TYPE_SECTION_HEADER = 0;
  /**
   * Kept in sorted order by addSection and updateSection; the field is public, so changes made
   * from outside skip that sorting.
   */
  public final LinkedList<SeperatedListSection> sections;
  private final Activity context;

  public SeparatedListAdapter(Activity context) {
    this.context = context;
    this.sections = new LinkedList<SeperatedListSection>();
  }

  /**
   * Because the list is re-sorted after each add, a new section's place depends on its id and
   * title, not on the order of calls.
   */
  public void addSection(Long id, String title, Adapter adapter) {
    this.sections.add(new SeperatedListSection(id, title, adapter, this.context));
    Collections.sort(this.sections);
  }

  public boolean areAllItemsSelectable() {
    return true;
  }

  public int countSections() {
    return this.sections.size();
  }

  /**
   * Returns the first section whose title equals the given one, or null; titles are not checked
   * for uniqueness, so later sections with the same title are never found here.
   */
  public SeperatedListSection findSectionByName(String title) {
    for (SeperatedListSection sec : this.sections) {
      if (sec.name.equals(title)) {
        return sec;
      }
    }
    return null;
  }

  /**
   * Maps a global position to the adapter that owns it, giving null for a header row or a position
   * past the end. Example with sections of 2 and 3 items: position 4 drops to 1 after the first
   * section (size 3) and lands in the second adapter.
   */
  public Adapter getAdapter(int index) {
    for (SeperatedListSection section : this.sections) {
      Adapter adapter = section.adapter;
      int size = adapter.getCount() + 1;

      if (index == 0) {
        return null;
      }
      if (index < size) {
        return adapter;
      }

      index -= size;
    }
    return null;
  }

  @Override
  public int getCount() {
    // Each section that has an adapter counts its items plus one header row, so sections of 2 and
    // 3 items give 7 rows; a section with a null adapter adds nothing.
    int total = 0;
    for (SeperatedListSection section : this.sections) {
      Adapter adapter = section.adapter;
      if (adapter != null) {
        total += adapter.getCount() + 1;
      }
    }
    return total;
  }

  @Override
  public Object getItem(int position) {
    // Header rows give null, and an item row gives the inner item at the reduced position minus
    // one; with sections of 2 and 3 items, position 4 returns the second adapter's item 0.
    for (SeperatedListSection section : this.sections) {
      Adapter adapter = section.adapter;
      int size = adapter.getCount() + 1;

      if (position == 0) {
        return null;
      }
      if (position < size) {
        return adapter.getItem(position - 1);
      }

      position -= size;
    }
    return null;
  }

  @Override
  public long getItemId(int position) {
    // The id is just the global position, so a row's id changes whenever sections are added,
    // removed or resized.
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Headers report TYPE_SECTION_HEADER and every other row reports -1; isEnabled relies on this
    // so that only headers are disabled.
    for (SeperatedListSection section : this.sections) {
      int size = section.adapter.getCount() + 1;

      if (position == 0) {
        return TYPE_SECTION_HEADER;
      }
      if (position < size) {
        return -1;
      }

      position -= size;
    }
    return -1;
  }

  /**
   * Converts a global position to the row index inside its section; a header and the first item
   * both yield 0, as does a position past the end.
   */
  public int getSectionPostion(int index) {
    for (SeperatedListSection section : this.sections) {
      Adapter adapter = section.adapter;
      int size = adapter.getCount() + 1;

      if (index == 0) {
        return 0;
      }
      if (index < size) {
        return index - 1;
      }

      index -= size;
    }
    return 0;
  }

  public String getSectionTitles() {
    // Builds one line per section title, with newlines inside a title shown as '|'; if anything
    // throws, the exception text is returned instead.
    String ret = "";
    try {
      for (SeperatedListSection section : this.sections) {
        ret += " " + section.name.replace("\n", "|") + "\n";
      }
    }
    catch (Exception e) {
      ret = "Exception: " + e.getLocalizedMessage();
      LogEx.e(e);
    }
    return ret;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    for (SeperatedListSection section : this.sections) {
      // Each section adapter must be a BaseAdapter for this cast to succeed.
      BaseAdapter adapter = (BaseAdapter) section.adapter;
      int size = adapter.getCount() + 1;

      try {

        // A header row returns the section's single prebuilt view, while item rows are always
        // built with a null convertView, so no view is recycled.
        if (position == 0) {
          return section.headerView;

        }
        else if (position < size) {
          return adapter.getView(position - 1, null, parent);
        }

      }
      catch (Exception e) {
        // After a logged failure the position is still reduced and the loop moves on to later
        // sections.
        LogEx.e(e.getMessage(), e);
      }

      position -= size;

    }
    return null;
  }

  @Override
  public int getViewTypeCount() {
    // Starts at one for the header type and adds each section adapter's own type count.
    int total = 1;
    for (SeperatedListSection section : this.sections) {
      total += section.adapter.getViewTypeCount();
    }
    LogEx.v("SeparatedList - TypeCount: " + total);
    return total;
  }

  public boolean hasSection(String title) {
    return findSectionByName(title) != null;
  }

  @Override
  public boolean isEnabled(int position) {
    return (getItemViewType(position) != TYPE_SECTION_HEADER);
  }

  public void removeAllSections() {
    this.sections.clear();
  }

  /**
   * Removes every section with this title, whereas findSectionByName stops at the first match.
   */
  public void removeSection(String title) {
    Iterator<SeperatedListSection> iterator = this.sections.iterator();
    while (iterator.hasNext()) {
      SeperatedListSection section = iterator.next();
      if (section.name.equals(title)) {
        iterator.remove();
      }
    }

  }

  public void updateSection(Long id, String title, Adapter adapter) {
    // If no section has this title, the removal finds nothing and the call acts like addSection; a
    // fresh header view is inflated either way.
    SeperatedListSection oldSection = findSectionByName(title);
    this.sections.remove(oldSection);
    this.sections.add(new SeperatedListSection(id, title, adapter, this.context));
    Collections.sort(this.sections);
  }

  /**
   * Sections without an id are ordered by title alone, both against each other and against
   * sections that have an id.
   */
  public void addSection(String title, Adapter adapter) {
    this.sections.add(new SeperatedListSection(null, title, adapter, this.context));
    Collections.sort(this.sections);
  }

  public void updateSection(String title, Adapter adapter) {
    SeperatedListSection oldSection = findSectionByName(title);
    this.sections.remove(oldSection);
    this.sections.add(new SeperatedListSection(null, title, adapter, this.context));
    Collections.sort(this.sections);

  }

}
