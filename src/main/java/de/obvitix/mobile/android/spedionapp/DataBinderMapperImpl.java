/*
 * Resolves layout resource ids and layout tags to data-binding objects for the one layout here
 * that uses data binding, the internet speed test screen. getDataBinder turns the resource id into
 * a local constant through INTERNAL_LAYOUT_ID_LOOKUP, checks the root view's tag and builds
 * ActivityInternetSpeedTestBindingImpl, while getLayoutId does the reverse lookup from tag to
 * resource id. Variable ids map to names through a small table, and collectDependencies returns
 * the base-adapters mapper as the only dependency.
 */
package de.obvitix.mobile.android.spedionapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import de.obvitix.mobile.android.spedionapp.databinding.ActivityInternetSpeedTestBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final int LAYOUT_ACTIVITYINTERNETSPEEDTEST = 1;

  /**
   * Maps resource id to local constant; SparseIntArray.get returns 0 for an unknown id, which is
   * why both getDataBinder overloads test for a value above 0 and return null otherwise.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(de.obvitix.mobile.android.spedionapp.R.layout.activity_internet_speed_test, LAYOUT_ACTIVITYINTERNETSPEEDTEST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYINTERNETSPEEDTEST: {
          // The tag must match exactly; a known layout whose root carries any other tag throws
          // instead of returning null.
          if ("layout/activity_internet_speed_test_0".equals(tag)) {
            return new ActivityInternetSpeedTestBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_internet_speed_test is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Returns null without a lookup when there are no views; for a known layout only the first
    // view's tag is checked, and null is returned on every path, so its only effect is the
    // exception for an untagged first view.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    if (tag != null) {
      final Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
      return tmpVal == null ? 0 : tmpVal;
    }
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return InnerBrLookup.sKeys.get(localId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(1);

    static {
      sKeys.put("layout/activity_internet_speed_test_0", de.obvitix.mobile.android.spedionapp.R.layout.activity_internet_speed_test);
    }
  }
}
