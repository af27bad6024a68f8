/*
 * Storage behind the edit managers for the current place and tour: it reports current maximum
 * order IDs for numbering new orders, lists orders, adds and updates them, and is told when a
 * manager has finished its updates.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.edit;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;

import java.util.List;

public interface IOrderDataAccess {

    void addOrder(Order newOrder);

    void allOrderUpdatesDone(AbstractOrderEditManager<?> editManager);

    int getMaxOrderId();

    Integer getMaxOrderSortID();

    List<Order> getOrdersOfPlace();

    Place getPlace();

    TourMessage getTour();

    boolean isOrderVisableInOrderList(Order activeOrder);

    void updateOrder(Order order, AbstractOrderEditManager<?> editManager);

}
