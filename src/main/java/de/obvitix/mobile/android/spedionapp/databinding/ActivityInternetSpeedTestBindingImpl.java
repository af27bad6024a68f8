/*
 * Implements the speed test screen's bindings by keeping the four LiveData fields of
 * InternetSpeedTestActivityViewModel in sync with the views. The constructor maps the view tree
 * into slots, then invalidateAll marks everything dirty. setViewModel and LiveData change
 * callbacks set bits in mDirtyFlags and ask for a rebind. executeBindings later takes and clears
 * those bits under the object lock, re-registers observers and pushes the current values into the
 * button, the two speed texts and the progress bar. Each LiveData field owns one bit and one
 * observer slot, 0 to 3, used the same way by onFieldChange and updateLiveDataRegistration.
 */
package de.obvitix.mobile.android.spedionapp.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import de.obvitix.mobile.android.spedionapp.BR;
import de.obvitix.mobile.android.spedionapp.R;

import androidx.databinding.adapters.TextViewBindingAdapter;

public class ActivityInternetSpeedTestBindingImpl extends ActivityInternetSpeedTestBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views without binding expressions are found by id and placed in fixed slots of the
        // bindings array: 6 for the download title and 7 for the upload title.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.download_title_tv, 6);
        sViewsWithIds.put(R.id.upload_title_tv, 7);
    }
    // views
    @Nullable
    private final de.obvitix.mobile.android.spedionapp.databinding.LayoutIncludeObvitixActionbarBinding mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView01;

    public ActivityInternetSpeedTestBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 8 slots from sIncludes and sViewsWithIds; the private
        // constructor picks views out of it by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityInternetSpeedTestBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 is the count of observed local fields, matching the four LiveData slots 0 to 3.
        super(bindingComponent, root, 4
            , (android.widget.Button) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ProgressBar) bindings[1]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[2]
            );
        // These views were located through their tags; the tags are cleared once the references
        // are held.
        this.btnStartInternetSpeedTest.setTag(null);
        this.downloadTv.setTag(null);
        Object childViewTmp = bindings[5];
        // The included action bar is bound only when slot 5 holds a view; otherwise mboundView0
        // stays null.
        this.mboundView0 = (childViewTmp != null) ? de.obvitix.mobile.android.spedionapp.databinding.LayoutIncludeObvitixActionbarBinding.bind((android.view.View) childViewTmp) : null;
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        this.progressBarForInternetSpeedTest.setTag(null);
        this.uploadTv.setTag(null);
        setRootTag(root);
        // Marks everything dirty and requests the first rebind, so the views show the model's
        // values once bindings run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 5, overwriting other bits; every mask in executeBindings includes
                // 0x20, so all four views are refreshed.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit counts as pending until executeBindings clears the field.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the viewModel variable is known; other ids return false and change nothing, while
        // an object of the wrong type throws ClassCastException at the cast.
        if (BR.viewModel == variableId) {
            setViewModel((de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest.InternetSpeedTestActivityViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest.InternetSpeedTestActivityViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Flag 4 is in every mask in executeBindings, so a new model re-reads all four
            // LiveData fields and moves the observers onto them.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration, so 0 is download speed, 1
        // progress visibility, 2 button clickability and 3 upload speed; unknown slots return
        // false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelDownloadSpeedToShow((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelProgressBarVisibility((androidx.lifecycle.MutableLiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelIsStartTestBtnClickable((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
            case 3 :
                return onChangeViewModelUploadSpeedToShow((androidx.lifecycle.MutableLiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelDownloadSpeedToShow(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelDownloadSpeedToShow, int fieldId) {
        // Only a change reported with BR._all marks the bit; returning true lets the base class
        // request a rebind, while false leaves the views untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelProgressBarVisibility(androidx.lifecycle.MutableLiveData<java.lang.Integer> ViewModelProgressBarVisibility, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelIsStartTestBtnClickable(androidx.lifecycle.MutableLiveData<java.lang.Boolean> ViewModelIsStartTestBtnClickable, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUploadSpeedToShow(androidx.lifecycle.MutableLiveData<java.lang.String> ViewModelUploadSpeedToShow, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing under the lock means a change arriving while bindings run sets
            // fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelDownloadSpeedToShowGetValue = null;
        java.lang.Boolean viewModelIsStartTestBtnClickableGetValue = null;
        de.obvitix.mobile.android.spedionapp.ui.internetSpeedTest.InternetSpeedTestActivityViewModel viewModel = mViewModel;
        int viewModelProgressBarVisibilityViewVISIBLEViewGONE = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewModelDownloadSpeedToShow = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelUploadSpeedToShow = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelProgressBarVisibility = null;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelIsStartTestBtnClickable = null;
        java.lang.String viewModelUploadSpeedToShowGetValue = null;

        // 0x3f covers all six flags; each inner mask is one field's bit plus 0x10 and 0x20. For
        // example, a download speed change sets 0x1: 0x1 & 0x31 is nonzero, so downloadTv is
        // updated, while 0x1 & 0x38 is 0 and uploadTv is skipped.
        if ((dirtyFlags & 0x3fL) != 0) {


            if ((dirtyFlags & 0x31L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.downloadSpeedToShow
                        viewModelDownloadSpeedToShow = viewModel.downloadSpeedToShow;
                    }
                    // Moves observer slot 0 onto the current LiveData; with a null view model this
                    // is null, the slot is cleared and downloadTv is then set to null.
                    updateLiveDataRegistration(0, viewModelDownloadSpeedToShow);


                    if (viewModelDownloadSpeedToShow != null) {
                        // read viewModel.downloadSpeedToShow.getValue()
                        viewModelDownloadSpeedToShowGetValue = viewModelDownloadSpeedToShow.getValue();
                    }
            }
            if ((dirtyFlags & 0x38L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.uploadSpeedToShow
                        viewModelUploadSpeedToShow = viewModel.uploadSpeedToShow;
                    }
                    updateLiveDataRegistration(3, viewModelUploadSpeedToShow);


                    if (viewModelUploadSpeedToShow != null) {
                        // read viewModel.uploadSpeedToShow.getValue()
                        viewModelUploadSpeedToShowGetValue = viewModelUploadSpeedToShow.getValue();
                    }
            }
            if ((dirtyFlags & 0x32L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.progressBarVisibility
                        viewModelProgressBarVisibility = viewModel.progressBarVisibility;
                    }
                    updateLiveDataRegistration(1, viewModelProgressBarVisibility);


                    if (viewModelProgressBarVisibility != null) {
                        // read viewModel.progressBarVisibility.getValue()
                        viewModelProgressBarVisibilityViewVISIBLEViewGONE = androidx.databinding.ViewDataBinding.safeUnbox(viewModelProgressBarVisibility.getValue());
                    }
            }
            if ((dirtyFlags & 0x34L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.isStartTestBtnClickable
                        viewModelIsStartTestBtnClickable = viewModel.isStartTestBtnClickable;
                    }
                    updateLiveDataRegistration(2, viewModelIsStartTestBtnClickable);


                    if (viewModelIsStartTestBtnClickable != null) {
                        // read viewModel.isStartTestBtnClickable.getValue()
                        viewModelIsStartTestBtnClickableGetValue = viewModelIsStartTestBtnClickable.getValue();
                    }
            }
        }
        if ((dirtyFlags & 0x34L) != 0) {

            // A null Boolean unboxes to false, so the button is disabled until the LiveData holds
            // true.
            this.btnStartInternetSpeedTest.setEnabled(androidx.databinding.ViewDataBinding.safeUnbox(viewModelIsStartTestBtnClickableGetValue));
        }
        if ((dirtyFlags & 0x31L) != 0) {

            TextViewBindingAdapter.setText(this.downloadTv, viewModelDownloadSpeedToShowGetValue);
        }
        if ((dirtyFlags & 0x32L) != 0) {

            this.progressBarForInternetSpeedTest.setVisibility(viewModelProgressBarVisibilityViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x38L) != 0) {

            TextViewBindingAdapter.setText(this.uploadTv, viewModelUploadSpeedToShowGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.downloadSpeedToShow
        flag 1 (0x2L): viewModel.progressBarVisibility
        flag 2 (0x4L): viewModel.isStartTestBtnClickable
        flag 3 (0x8L): viewModel.uploadSpeedToShow
        flag 4 (0x10L): viewModel
        flag 5 (0x20L): null
    flag mapping end*/
}
