/*
 * Double dispatch over the four large message types; each class's visit calls the overload taking
 * its own type.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage;

public interface ITruckBoxLargeMessageVisitor {

    void visit(TruckBoxLargeMessageUploadRequestMessage msg);

    void visit(TruckBoxLargeMessageBlockRequestMessage msg);

    void visit(TruckBoxLargeMessageBlockAckMessage msg);

    void visit(TruckBoxLargeMessageErrorMessage msg);
}
