/*
 * A named group of order-processing entries, read from XML with Simple XML; unknown elements and
 * attributes are tolerated. run takes the current trigger point and runs each entry active for it
 * against the same order, place and tour message.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderProcessingDefinitionGroup {
    @Attribute
    private String name;

    // --- Konfiguration -----------------------------------------------------

    @ElementList(inline = true, entry = "OrderProcessingDefinitionEntry", type = OrderProcessingDefinitionEntry.class, required = false)
    private ArrayList<OrderProcessingDefinitionEntry> orderProcessingDefinitionEntries;

    // --- Functionalität ----------------------------------------------------

    public String getName() {
        return name;
    }

    public void run(
            Order order,
            Place place,
            TourMessage tourMessage,
            ContextWrapper contextWrapper,
            OrderProcessingTriggerPoints currentTriggerPoint
    ) {
        // The entry list is optional in XML and stays null when it is absent, so a group without
        // entries does nothing. Entries run in document order, one after another.
        if(orderProcessingDefinitionEntries != null){
            for(OrderProcessingDefinitionEntry e: orderProcessingDefinitionEntries){
                if(e.isActiveOnTrigger(currentTriggerPoint)){
                    e.run(order, place, tourMessage, contextWrapper);
                }
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }

}
