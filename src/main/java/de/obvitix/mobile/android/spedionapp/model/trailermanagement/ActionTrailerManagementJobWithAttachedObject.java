package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

/**
 * An action to run for one trailer or load carrier that was attached, detached or confirmed.
 */
public class ActionTrailerManagementJobWithAttachedObject extends ActionTrailerManagementJob {

  private static final long serialVersionUID = -4475930616072248917L;

  private final ILoadCarrierOrTrailer attachedObject;
  private final AttachedObjectChangeType changeType;

  public ActionTrailerManagementJobWithAttachedObject(ActionTrailerManagementJob job, ILoadCarrierOrTrailer attachedObject,
      AttachedObjectChangeType changeType) {
    super(job);
    this.attachedObject = attachedObject;
    this.changeType = changeType;
  }

  public ILoadCarrierOrTrailer getAttachedObject() {
    return attachedObject;
  }

  public AttachedObjectChangeType getChangeType() {
    return changeType;
  }
}
