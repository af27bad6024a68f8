/*
 * Combines the typing, serialization and trailer-management contracts and adds access to an
 * object's AttachedObjectInfo and its attachment time.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import de.obvitix.mobile.android.spedionapp.model.data.ITrailerManagementEntity;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IisTypeable;

import java.io.Serializable;
import java.util.Date;

public interface ILoadCarrierOrTrailer extends IisTypeable, Serializable, ITrailerManagementEntity {

  public AttachedObjectInfo getInfo();
  
  public Date getAttachedTimestamp();
}
