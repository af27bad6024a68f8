package de.obvitix.mobile.android.spedionapp.model.msg.text.recievers;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleList;

import java.util.ArrayList;

import org.simpleframework.xml.Root;

/**
 * Placeholder in the receiver definition for every vehicle of the customer. Its presence makes
 * the login load the vehicle list; ExtendedTextMessageRecieversDefintion then replaces it by one
 * VehicleMessageReceiver per vehicle.
 */
@Root(name = "LoadAllVehiclesOfCustomerReceiver", strict = false)
public class LoadAllVehiclesOfCustomerMessageReceiver extends AbstractMessageReceiver {

    private static final long serialVersionUID = 2261858845733683549L;

    /**
     * One receiver per vehicle of the stored list, named after the vehicle and addressed by its
     * id, in this placeholder's group. Empty when no list is stored.
     */
    public ArrayList<AbstractMessageReceiver> getVehicleReceivers(ContextWrapper c) {
        final ArrayList<AbstractMessageReceiver> result = new ArrayList<>();
        final VehicleList vehicles = VehicleList.loadAllVehiclesOfCustomerFromPreference(c);
        if (vehicles != null) {
            for (Vehicle vehicle : vehicles.getVehicles()) {
                final VehicleMessageReceiver receiver = new VehicleMessageReceiver();
                receiver.setName(vehicle.getName());
                receiver.setAddress(String.valueOf(vehicle.getID()));
                receiver.setGroupName(getGroupName());
                result.add(receiver);
            }
        }
        return result;
    }
}
