/*
 * Lists the sources that can attach or detach a trailer automatically and turns a stored string
 * into a constant, with a default chosen by the caller.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public enum AutomaticTrailerAttachmentSource {

  BluetoothLowEnergy,

  FmsTrailerTag,

  EventEngine,

  RequestedTrailerFromTour,

  Portal,

  ExternalTelematics,

  TourViewer,

  AttachedObjectsGateway,

  UnknownBackendTrigger;

  /**
   * Matching is exact and case-sensitive; an unknown name is logged and, like null, yields
   * fallbackSource, which may itself be null.
   */
  public static AutomaticTrailerAttachmentSource valueOfWithFallback(String fmsString, AutomaticTrailerAttachmentSource fallbackSource) {
    if (fmsString != null) {
      try {
        return AutomaticTrailerAttachmentSource.valueOf(fmsString);
      } catch (IllegalArgumentException e) {
        LogEx.e(e);
      }
    }
    return fallbackSource;
  }

}
