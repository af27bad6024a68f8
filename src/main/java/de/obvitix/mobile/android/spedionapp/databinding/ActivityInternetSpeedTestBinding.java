/*
 * Declares the data-binding base type for the internet speed test layout: six non-null view
 * fields, a bindable view model and factory methods. Every inflate and bind overload ends in the
 * ViewDataBinding helpers with this layout's resource id. The library's mapper,
 * DataBinderMapperImpl here, then supplies the concrete ActivityInternetSpeedTestBindingImpl that
 * holds the binding logic.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest.InternetSpeedTestActivityViewModel;

public abstract class ActivityInternetSpeedTestBinding extends ViewDataBinding {
  @NonNull
  public final Button btnStartInternetSpeedTest;

  @NonNull
  public final TextView downloadTitleTv;

  @NonNull
  public final TextView downloadTv;

  @NonNull
  public final ProgressBar progressBarForInternetSpeedTest;

  @NonNull
  public final TextView uploadTitleTv;

  @NonNull
  public final TextView uploadTv;

  /**
   * Set by the subclass's setViewModel and read back by getViewModel; it stays null until a view
   * model is bound.
   */
  @Bindable
  protected InternetSpeedTestActivityViewModel mViewModel;

  protected ActivityInternetSpeedTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnStartInternetSpeedTest, TextView downloadTitleTv, TextView downloadTv,
      ProgressBar progressBarForInternetSpeedTest, TextView uploadTitleTv, TextView uploadTv) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStartInternetSpeedTest = btnStartInternetSpeedTest;
    this.downloadTitleTv = downloadTitleTv;
    this.downloadTv = downloadTv;
    this.progressBarForInternetSpeedTest = progressBarForInternetSpeedTest;
    this.uploadTitleTv = uploadTitleTv;
    this.uploadTv = uploadTv;
  }

  /**
   * The implementation stores the model and schedules a rebind so the views follow its LiveData
   * fields.
   */
  public abstract void setViewModel(@Nullable InternetSpeedTestActivityViewModel viewModel);

  @Nullable
  public InternetSpeedTestActivityViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ActivityInternetSpeedTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Overloads without a component pass DataBindingUtil's default component on to the versions
    // that take one.
    return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityInternetSpeedTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup viewGroup, boolean attachToViewGroupRoot) {
    return inflate(inflater, viewGroup, attachToViewGroupRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInternetSpeedTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup viewGroup, boolean attachToViewGroupRoot,
      @Nullable Object component) {
    // inflateInternal inflates this layout and resolves the binding through the mapper; the cast
    // relies on the mapper returning this type for this layout id.
    return (ActivityInternetSpeedTestBinding)inflateInternal(inflater, de.obvitix.mobile.android.spedionapp.R.layout.activity_internet_speed_test, viewGroup, attachToViewGroupRoot, component);
  }

  @Deprecated
  @NonNull
  public static ActivityInternetSpeedTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityInternetSpeedTestBinding)inflateInternal(inflater, de.obvitix.mobile.android.spedionapp.R.layout.activity_internet_speed_test, null, false, component);
  }

  @NonNull
  public static ActivityInternetSpeedTestBinding bind(@NonNull View view) {
    return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityInternetSpeedTestBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Binding an existing view goes through the same mapper, so the view must carry the layout tag
    // the mapper checks, or it throws.
    return (ActivityInternetSpeedTestBinding)bind(component, view, de.obvitix.mobile.android.spedionapp.R.layout.activity_internet_speed_test);
  }
}
