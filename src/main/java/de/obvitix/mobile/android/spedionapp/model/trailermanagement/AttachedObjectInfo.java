/*
 * Abstract, Java-serializable record of an object attached to a vehicle, stored as optional XML
 * attributes plus an optional AttachedObjectPosition child element. Setters fill in what the
 * object is attached to, the kind of change, whether the action was performed, the automatic
 * attach and detach sources and a sub category. Only id and name can be read back through getters
 * here. The other values leave the object only through XML or Java serialization.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public abstract class AttachedObjectInfo implements Serializable {

  private static final long serialVersionUID = 3817142550265737696L;

  /**
   * Optional child element; without a position the element is simply left out of the XML.
   */
  @Element(name = "AttachedObjectPosition", required = false)
  private AttachedObjectPosition attachedObjectPosition;

  @Attribute(required = false)
  private Integer id;

  @Attribute(required = false)
  private String name;

  @Attribute(required = false)
  private Integer attachedToId;

  @Attribute(required = false)
  private String attachedToName;

  /**
   * Enum attributes, such as this one and the attachment sources, are stored by constant name, so
   * renaming a constant stops older XML from reading back.
   */
  @Attribute(required = false)
  private AttachedObjectChangeType change;

  @Attribute(required = false)
  private Boolean actionPerformed;

  /**
   * Attach and detach sources sit in separate fields, so the record can hold a source for each
   * direction at once.
   */
  @Attribute(name = "automaticAttachSource", required = false)
  private AutomaticTrailerAttachmentSource automaticAttachSource;

  @Attribute(name = "automaticDetachSource", required = false)
  private AutomaticTrailerAttachmentSource automaticDetachSource;

  @Attribute(name = "subCat", required = false)
  private String subCategorie;

  public Integer getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public void setActionPerformed(Boolean actionPerformed) {
    this.actionPerformed = actionPerformed;
  }

  public void setAttachedObjectPosition(AttachedObjectPosition attachedObjectPosition) {
    this.attachedObjectPosition = attachedObjectPosition;
  }

  public void setAttachedToId(Integer attachedToId) {
    this.attachedToId = attachedToId;
  }

  public void setAttachedToName(String attachedToName) {
    this.attachedToName = attachedToName;
  }

  public void setAutomaticAttachSource(AutomaticTrailerAttachmentSource automaticAttachSource) {
    this.automaticAttachSource = automaticAttachSource;
  }

  public void setAutomaticDetachSource(AutomaticTrailerAttachmentSource automaticDetachSource) {
    this.automaticDetachSource = automaticDetachSource;
  }

  public void setChange(AttachedObjectChangeType change) {
    this.change = change;
  }

  public void setId(Integer id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setSubCategorie(String subCategorie) {
    this.subCategorie = subCategorie;
  }
}
