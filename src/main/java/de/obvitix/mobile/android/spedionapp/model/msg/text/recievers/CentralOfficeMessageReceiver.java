package de.obvitix.mobile.android.spedionapp.model.msg.text.recievers;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;

import org.simpleframework.xml.Root;

/**
 * The central office. A message without receivers goes there; when it is chosen explicitly, it is
 * taken out of the receiver list before sending and the message is not marked personal.
 */
@Root(name = "CentralOfficeReceiver", strict = false)
public class CentralOfficeMessageReceiver extends AbstractMessageReceiver {

    private static final long serialVersionUID = 5327009771659311540L;

    /**
     * Without a configured name, the receiver is shown under the localized central office text.
     */
    @Override
    public void initWithContext(ContextWrapper c) {
        if (getName() == null) {
            setName(c.getString(R.string.message_write_receiver_central_office));
        }
    }
}
