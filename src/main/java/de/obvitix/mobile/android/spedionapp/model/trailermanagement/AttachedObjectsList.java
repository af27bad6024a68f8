/*
 * Collects the trailers and load carriers of one message, each written as an inline Trailer or
 * LoadCarrier element chosen by its class and read back the same way.
 */
package de.obvitix.mobile.android.spedionapp.model.trailermanagement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * The trailers and load carriers a message reports as attached (or changed).
 */
@Root(name = "AttObjts", strict = false)
public class AttachedObjectsList implements Serializable {

  private static final long serialVersionUID = 5093711286411528390L;

  /**
   * Inline union: entries sit directly under AttObjts without a wrapper, and the element name
   * picks the subclass to create.
   */
  @ElementListUnion({
      @ElementList(entry = "Trailer", type = AttachedTrailerInfo.class, inline = true, required = false),
      @ElementList(entry = "LoadCarrier", type = AttachedLoadCarrierInfo.class, inline = true, required = false) })
  public List<AttachedObjectInfo> attachedObjects = new ArrayList<AttachedObjectInfo>();

  public void addAttachedObject(AttachedObjectInfo attachedObject) {
    attachedObjects.add(attachedObject);
  }
}
