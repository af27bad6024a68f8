/*
 * Process bundle tagged 1057 with data type TRAILER that carries a Trailer or a LoadCarrier plus
 * an unload flag as plain fields rather than serialized content. The fields travel through an
 * Android Bundle: addAdditionalDataToBundle writes them under three fixed keys after the base
 * class data, and readAdditionalDataFromBundle restores them from the same keys. The two methods
 * must keep the keys in step.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.LoadCarrier;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ILoadCarrierOrTrailer;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class TrailerManagementProcessBundle extends AbstractProcessBundle {

  private Trailer     trailer;
  private LoadCarrier loadCarrier;
  private boolean     isUnload;

  private static final String EXTRA_TRAILER     = "EXTRA_TRAILER";
  private static final String EXTRA_LOAD_CARRIER     = "EXTRA_LOAD_CARRIER";
  private static final String EXTRA_IS_UNLOAD     = "EXTRA_IS_UNLOAD";

  public TrailerManagementProcessBundle() {

    this.bundleIdentifyer = 1057;
    this.dataType = DataType.TRAILER;
  }

  public TrailerManagementProcessBundle(final Trailer trailer, boolean isUnload) {
    this();
    this.trailer = trailer;
    this.isUnload = isUnload;
  }

  public TrailerManagementProcessBundle(final LoadCarrier loadCarrier, boolean isUnload) {
    this();
    this.loadCarrier = loadCarrier;
    this.isUnload = isUnload;
  }

  /**
   * Anything that is not a Trailer is cast to LoadCarrier, so another ILoadCarrierOrTrailer
   * implementation fails with ClassCastException. A null argument takes the else branch and leaves
   * both fields null.
   */
  public TrailerManagementProcessBundle(final ILoadCarrierOrTrailer trailer, boolean isUnload) {
    this();
    if (trailer instanceof Trailer) {
      this.trailer = (Trailer) trailer;
    } else {
      loadCarrier = (LoadCarrier) trailer;
    }
    this.isUnload = isUnload;
  }

  @Override
  public void addAdditionalDataToBundle(Bundle bundle) {

    super.addAdditionalDataToBundle(bundle);

    // Both objects are written even when one is null, so the reader gets null back for the absent
    // one.
    bundle.putParcelable(EXTRA_TRAILER, trailer);
    bundle.putParcelable(EXTRA_LOAD_CARRIER, loadCarrier);
    bundle.putBoolean(EXTRA_IS_UNLOAD, isUnload);

  }

  @Override
  public void readAdditionalDataFromBundle(Bundle bundle) {

    super.readAdditionalDataFromBundle(bundle);

    LogEx.i("loadTrailer");

    // A missing key gives null for either object and false for isUnload, the Bundle defaults.
    this.trailer = bundle.getParcelable(EXTRA_TRAILER);
    this.loadCarrier = bundle.getParcelable(EXTRA_LOAD_CARRIER);
    LogEx.i("Trailer Loaded");

    this.isUnload = bundle.getBoolean(EXTRA_IS_UNLOAD);

  }

  @Override
  public void visit(IProcessBundleVisitor visitor) {
    visitor.visit(this);
  }

  public LoadCarrier getLoadCarrier() {
    return loadCarrier;
  }

  public Trailer getTrailer() {
    return trailer;
  }

  public boolean isUnload() {
    return isUnload;
  }

  public void setLoadCarrier(LoadCarrier loadCarrier) {
    this.loadCarrier = loadCarrier;
  }

  public void setTrailer(Trailer trailer) {
    this.trailer = trailer;
  }

  public void setUnload(boolean unload) {
    isUnload = unload;
  }
}
