/*
 * Holds at most one marker color listener, with each addListener call replacing the last, and
 * forwards colors to it only when one is set.
 */
package de.obvitix.mobile.android.spedionapp.util.ui.marker;

public class UniversalMarkerColorPublisher implements IMarkerColorPublisher {
    private IMarkerColorListener listener;

    @Override
    public void addListener(IMarkerColorListener listener) {
        this.listener = listener;
    }

    public void notifyListener(MarkerColor color){
        if(listener != null){
            listener.changeColor(color);
        }
    }
}
