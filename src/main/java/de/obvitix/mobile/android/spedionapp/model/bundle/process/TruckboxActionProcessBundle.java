/*
 * Sends a truckbox command in a process bundle tagged 1077 with data type COMMAND, where content
 * holds the UTF-8 bytes of an action's enum name. runAction turns those bytes back into a
 * TruckboxActionType and calls the matching method on the given manager.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle.process;

import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.ITruckBoxFmsManager;

import java.nio.charset.StandardCharsets;

public class TruckboxActionProcessBundle extends AbstractProcessBundle {

    public enum TruckboxActionType {
        RequestLogFiles,
        RebootTruckbox,
    };

    public TruckboxActionProcessBundle() {

        super();

        this.bundleIdentifyer = 1077;
        this.dataType = DataType.COMMAND;

    }

    public TruckboxActionProcessBundle(final TruckboxActionType actionType) {

        this();
        // Example: RebootTruckbox is stored as the bytes of the text "RebootTruckbox". A null
        // actionType throws NullPointerException here.
        this.content = actionType.toString().getBytes(StandardCharsets.UTF_8);

    }

    public void runAction(final ITruckBoxFmsManager arduinoManager) {

        // With no content, nothing happens.
        if (this.content != null) {

            // valueOf needs the exact constant name and throws IllegalArgumentException for any
            // other text. This runs before the manager null check, so bad content fails even
            // without a manager.
            final TruckboxActionType actionType = TruckboxActionType.valueOf(TruckboxActionType.class, new String(this.content));

            if (arduinoManager == null)
                return;

            if (actionType == TruckboxActionType.RequestLogFiles)
                arduinoManager.requestTruckBoxLogfiles();
            else if (actionType == TruckboxActionType.RebootTruckbox)
                arduinoManager.rebootTruckbox();

        }

    }

    @Override
    public void visit(IProcessBundleVisitor visitor) {

        visitor.visit(this);

    }
}
