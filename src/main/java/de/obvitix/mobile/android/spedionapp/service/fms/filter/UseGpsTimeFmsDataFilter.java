package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;

/**
 * For managers that take the speed from GPS: stamps each sample with the time of the last GPS
 * fix, so samples from the adapter and from GPS share one time base. Never rejects.
 */
public class UseGpsTimeFmsDataFilter extends AbstractFmsDataFilter {

    public UseGpsTimeFmsDataFilter(IFmsEventPubisher pubisher) {
        super(pubisher);
    }

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        SerializableLocation lastPosition = GpsPositionCache.getInstance().getLastPosition();
        // Without a fix the sample keeps its own time.
        if (newFmsData != null && lastPosition != null && lastPosition.timeStamp != null) {
            newFmsData.setTimeOfFmsDataExternal(lastPosition.timeStamp);
        }
        return newFmsData;
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.UseGpsTimeFmsDataFilter;
    }
}
