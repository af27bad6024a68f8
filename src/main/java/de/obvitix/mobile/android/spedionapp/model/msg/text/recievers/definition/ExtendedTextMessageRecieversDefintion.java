package de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.definition;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.AbstractMessageReceiver;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.LoadAllVehiclesOfCustomerMessageReceiver;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.MessageReceiverList;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ChoiceElement;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.LinkedList;

import org.simpleframework.xml.Root;

/**
 * The receivers a driver may write to, stored as XML in the preference TEXTMESSAGE_RECEIVERS.
 */
@Root(name = "Receivers", strict = false)
public class ExtendedTextMessageRecieversDefintion extends MessageReceiverList {

    private static final long serialVersionUID = 3898071883113311185L;

    public static final String PREF_KEY = "TEXTMESSAGE_RECEIVERS";

    /**
     * @return null when no definition is stored or it cannot be read
     */
    public static ExtendedTextMessageRecieversDefintion loadFromPrefs(ContextWrapper c) {
        final String xml = PrefsHelper.loadPref(c, PREF_KEY);
        if (xml == null || xml.length() == 0) {
            return null;
        }
        try {
            return SimpleXMLSerializer.deserializeFromString(ExtendedTextMessageRecieversDefintion.class, xml);
        } catch (Exception e) {
            LogEx.e("Text message receiver definition could not be read", e);
            return null;
        }
    }

    /**
     * Loads the definition ready for the message composer: the vehicles-of-customer placeholder is
     * replaced by the customer's vehicles, and every other receiver is initialised with the
     * context.
     */
    public static ExtendedTextMessageRecieversDefintion loadFromPrefsAndConvertReceivers(ContextWrapper c) {
        final ExtendedTextMessageRecieversDefintion definition = loadFromPrefs(c);
        if (definition != null && definition.hasReceivers()) {
            final ArrayList<AbstractMessageReceiver> converted = new ArrayList<>();
            for (AbstractMessageReceiver receiver : definition.getReceivers()) {
                if (receiver instanceof LoadAllVehiclesOfCustomerMessageReceiver) {
                    converted.addAll(((LoadAllVehiclesOfCustomerMessageReceiver) receiver).getVehicleReceivers(c));
                } else {
                    receiver.initWithContext(c);
                    converted.add(receiver);
                }
            }
            definition.setReceivers(converted);
        }
        return definition;
    }

    /**
     * One element per defined receiver, labelled with its name and checked when it is among the
     * selected receivers (which may be null).
     */
    public LinkedList<ChoiceElement> getMultibleChoiseElements(ArrayList<AbstractMessageReceiver> selectedReceivers) {
        final LinkedList<ChoiceElement> elements = new LinkedList<>();
        if (hasReceivers()) {
            for (AbstractMessageReceiver receiver : getReceivers()) {
                final ChoiceElement element = new ChoiceElement(receiver.getName(), receiver);
                element.value = selectedReceivers != null && selectedReceivers.contains(receiver);
                elements.add(element);
            }
        }
        return elements;
    }
}
