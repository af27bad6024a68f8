/*
 * Holds a single label taken from the XML attribute label. It can be built empty for the XML
 * framework, from a label, or as a copy of another job.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ActionTrailerManagementJob implements Serializable {

  private static final long serialVersionUID = 2598550604609115774L;

  /**
   * Required by default, so reading XML without a label attribute fails.
   */
  @Attribute(name = "label")
  private String actionLabel;

  public ActionTrailerManagementJob() {
    // default constructor for simplexml
  }

  public String getActionLabel() {
    return actionLabel;
  }

  public void setActionLabel(String actionLabel) {
    this.actionLabel = actionLabel;
  }

  /**
   * Takes over only the label reference; a null argument throws NullPointerException.
   */
  public ActionTrailerManagementJob(ActionTrailerManagementJob job) {
    this.actionLabel = job.getActionLabel();
  }

  public ActionTrailerManagementJob(String actionLabel) {
    this.actionLabel = actionLabel;
  }

}
