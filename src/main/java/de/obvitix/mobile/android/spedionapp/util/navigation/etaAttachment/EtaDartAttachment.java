/*
 * Wraps drive-and-rest-time delay entries as an attachment whose content is a list of EtaDartDelay
 * items, serialized by Simple XML under an EtaDartAttachment root. The converting constructor
 * builds the list from a delay result, and hasDelays reports whether anything was converted. The
 * byte-data, view and delete hooks of the attachment base do nothing, and the view action is
 * unknown.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.etaAttachment;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AbstractAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.AttachmentViewAction;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DriveAndRestTimesDelayResult;
import de.obvitix.mobile.android.spedionapp.service.dtoc.task.DriveAndRestTimesDelayEntry;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false lets deserialization skip XML elements that have no matching field.
 */
@Root(name = "EtaDartAttachment", strict = false)
public class EtaDartAttachment extends AbstractAttachment {
	
	private static final long serialVersionUID = -510617702600597738L;
	
	/**
	 * inline = true writes each item as a sibling EtaDartDelay element directly under the root,
	 * with no wrapping list element.
	 */
	@ElementList(entry = "EtaDartDelay", inline = true)
	private ArrayList<EtaDartDelay> delays;

	public EtaDartAttachment(DriveAndRestTimesDelayResult delayResult) {
		// If the result or its delay list is null, delays stays null rather than empty; otherwise
		// each entry becomes one EtaDartDelay, in the same order.
		if (delayResult != null && delayResult.getDelays() != null) {
			delays = new ArrayList<EtaDartDelay>();
			for (DriveAndRestTimesDelayEntry delay : delayResult.getDelays()) {
				EtaDartDelay etaDartDelay = new EtaDartDelay(delay);
				delays.add(etaDartDelay);
			}
		}
	}

	/**
	 * Leaves delays null, so hasDelays is false until the list is filled.
	 */
	public EtaDartAttachment() {

	}

	public boolean hasDelays() {
		// Treats a null list and an empty list alike as having no delays.
		return (delays != null && delays.size() > 0);
	}
	
	@Override
	public byte[] getData(Context context) {
		// No binary payload is produced; the content lives only in the delays list.
		return null;
	}

	@Override
	public void setData(byte[] data, ContextWrapper context) {

	}

	@Override
	public void view(AbstractDataServiceClient caller, boolean isOfflineMessage) {
	}

	@Override
	public void delete(Context context) {
	}

	@Override
	public AttachmentViewAction getAttachmentViewAction() {
		return AttachmentViewAction.unknown;
	}

	
}
