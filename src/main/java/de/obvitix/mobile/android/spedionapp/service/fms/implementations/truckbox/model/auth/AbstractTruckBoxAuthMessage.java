package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth;

import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.AbstractTruckBoxMsg;

/**
 * An auth message the box sends to the app.
 */
public abstract class AbstractTruckBoxAuthMessage extends AbstractTruckBoxMsg {

    public abstract void visit(ITruckBoxAuthMessageVisitor visitor);
}
