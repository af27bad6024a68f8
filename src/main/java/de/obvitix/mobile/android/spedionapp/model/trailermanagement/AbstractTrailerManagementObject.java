/*
 * Base class for attachable objects that carries optional job descriptions read from XML and
 * chooses among them for load, unload and activity requests. The load and unload getters from
 * IAttachableToVehicle return a general job unless an automatic or manual variant is set. In that
 * case they pick by whether the request came from a trailer scan. getActivity maps a load or
 * unload request, done manually or automatically, onto one of four activity fields.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import de.obvitix.mobile.android.spedionapp.ui.trailer.IAttachableToVehicle;

import org.simpleframework.xml.Element;

public abstract class AbstractTrailerManagementObject implements IAttachableToVehicle {

  /**
   * Each job element is optional and starts as null, so an element missing from the XML leaves its
   * getter returning null.
   */
  @Element(name = "actionLoad", required = false)
  private ActionTrailerManagementJob actionTrailerManagementLoadJob = null;

  @Element(name = "actionLoadAutomatic", required = false)
  private ActionTrailerManagementJob actionTrailerManagementLoadJobAutomatic = null;

  @Element(name = "actionLoadManual", required = false)
  private ActionTrailerManagementJob actionTrailerManagementLoadJobManual = null;

  @Element(name = "actionOnConfirmation", required = false)
  private ActionTrailerManagementJob actionTrailerManagementOnConfirmation = null;

  @Element(name = "actionUnload", required = false)
  private ActionTrailerManagementJob actionTrailerManagementUnloadJob = null;

  @Element(name = "actionUnloadAutomatic", required = false)
  private ActionTrailerManagementJob actionTrailerManagementUnloadJobAutomatic = null;

  @Element(name = "actionUnloadManual", required = false)
  private ActionTrailerManagementJob actionTrailerManagementUnloadJobManual = null;

  @Element(name = "activityLoadAutomatic", required = false)
  private ActionTrailerManagementJob activityLoadAutomatic = null;

  @Element(name = "activityLoadManual", required = false)
  private ActionTrailerManagementJob activityLoadManual = null;

  @Element(name = "activityUnloadAutomatic", required = false)
  private ActionTrailerManagementJob activityUnloadAutomatic = null;

  @Element(name = "activityUnloadManual", required = false)
  private ActionTrailerManagementJob activityUnloadManual = null;

  /** Falls weder automatische noch manuelle Aktion gesetzt ist, wird die allgemeine Aktion geliefert. */
  @Override
  public ActionTrailerManagementJob getActionTrailerManagementLoadJob(boolean fromTrailerScan) {
    // Example: with only actionLoad set, both values of fromTrailerScan return it; once only
    // actionLoadAutomatic is set, a manual request returns null instead of the general job.
    if (actionTrailerManagementLoadJobAutomatic == null && actionTrailerManagementLoadJobManual == null)
      return actionTrailerManagementLoadJob;

    if (fromTrailerScan)
      return actionTrailerManagementLoadJobAutomatic;

    return actionTrailerManagementLoadJobManual;
  }

  /**
   * Returned directly, with none of the fallback the load and unload getters apply.
   */
  public ActionTrailerManagementJob getActionTrailerManagementOnConfirmation() {
    return actionTrailerManagementOnConfirmation;
  }

  /** Falls weder automatische noch manuelle Aktion gesetzt ist, wird die allgemeine Aktion geliefert. */
  @Override
  public ActionTrailerManagementJob getActionTrailerManagementUnloadJob(boolean fromTrailerScan) {
    // Same rule as for loading: if only one variant is set, the other path returns null and not
    // actionUnload.
    if (actionTrailerManagementUnloadJobAutomatic == null && actionTrailerManagementUnloadJobManual == null)
      return actionTrailerManagementUnloadJob;

    if (fromTrailerScan)
      return actionTrailerManagementUnloadJobAutomatic;

    return actionTrailerManagementUnloadJobManual;
  }

  /**
   * Every pair of the two booleans matches one branch, so the final return null is never reached;
   * for example, isLoad false with manual true gives activityUnloadManual.
   */
  public ActionTrailerManagementJob getActivity(boolean isLoad, boolean manual) {
    if (isLoad && manual) {
      return getActivityLoadManual();
    } else if (isLoad && !manual) {
      return getActivityLoadAutomatic();
    } else if (!isLoad && manual) {
      return getActivityUnloadManual();
    } else if (!isLoad && !manual) {
      return getActivityUnloadAutomatic();
    }
    return null;
  }

  /**
   * @return the activityLoadAutomatic
   */
  public ActionTrailerManagementJob getActivityLoadAutomatic() {
    return activityLoadAutomatic;
  }

  /**
   * @return the activityLoadManual
   */
  public ActionTrailerManagementJob getActivityLoadManual() {
    return activityLoadManual;
  }

  /**
   * @return the activityUnloadAutomatic
   */
  public ActionTrailerManagementJob getActivityUnloadAutomatic() {
    return activityUnloadAutomatic;
  }

  /**
   * @return the activityUnloadManual
   */
  public ActionTrailerManagementJob getActivityUnloadManual() {
    return activityUnloadManual;
  }

}
