/*
 * Base of every large message upload message: each carries the session number, and visit
 * dispatches to the visitor overload for the concrete class.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.AbstractTruckBoxMsg;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A message of a large message upload session.
 */
public abstract class AbstractTruckBoxLargeMessage extends AbstractTruckBoxMsg {
    /**
     * Ack and error replies set it through their constructors.
     */
    @Expose
    @SerializedName("session")
    public int session;

    public abstract void visit(ITruckBoxLargeMessageVisitor visitor);
}
