/*
 * Double dispatch over the auth messages the box sends: each message's visit calls the overload
 * for its own class.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.auth;

public interface ITruckBoxAuthMessageVisitor {

    void visit(TruckBoxAuthServerFirstMessage truckBoxAuthServerFirstMessage);

    void visit(TruckBoxAuthServerFinalMessage truckBoxAuthServerFinalMessage);

    void visit(TruckBoxAuthError truckBoxAuthError);
}
