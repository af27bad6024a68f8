/*
 * Holds two map display flags as LiveData that survive configuration changes: satellite view
 * starts off and following the own position starts on.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi.mapsV2;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

public class MapsViewModel extends AndroidViewModel {

    public final MutableLiveData<Boolean> isSatelliteViewModeOn = new MutableLiveData<>(false);

    public final MutableLiveData<Boolean> isFollowMyPositionModeOn = new MutableLiveData<>(true);

    public MapsViewModel(Application application) {
        super(application);
    }
}
