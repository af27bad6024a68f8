/*
 * A follow-up data block; unlike the upload request it carries no hash or size, only blockId and
 * data.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage;

/**
 * A further block of the session.
 */
public class TruckBoxLargeMessageBlockRequestMessage extends AbstractTruckBoxLargeMessageWithData {

    @Override
    public void visit(ITruckBoxLargeMessageVisitor visitor) {
        visitor.visit(this);
    }
}
