package de.obvitix.mobile.android.spedionapp.service.msg;

import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.AbstractBroadcastForwarder;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Sends a message to the server from code that is not bound to the DataProcessingService: the
 * message is handed over as a send process bundle in the intent, the forwarder binds the service
 * and lets it process the bundle.
 */
public class MessageSenderService extends AbstractBroadcastForwarder {

	private static final String EXTRA_PROCESS_BUNDLE = "EXTRA_PROCESS_BUNDLE";

	private Bundle processBundle;

	public MessageSenderService() {
		super("MessageSenderService");
	}

	/**
	 * A null message is ignored; a message that can't be put into a bundle is logged.
	 */
	public static void sendMessage(final AbstractMessage msg, final ContextWrapper context) {
		if (msg == null) {
			LogEx.w("MessageSenderService: no message to send");
			return;
		}
		try {
			final Intent intent = new Intent(context, MessageSenderService.class);
			intent.putExtra(EXTRA_PROCESS_BUNDLE, new SendProcessBundle(msg).buildBundle());
			context.startService(intent);
		} catch (final Exception e) {
			LogEx.e("Message could not be handed to the MessageSenderService", e);
		}
	}

	@Override
	protected void onHandleIntent(final Intent intent) {
		this.processBundle = intent != null ? intent.getBundleExtra(EXTRA_PROCESS_BUNDLE) : null;
		if (this.processBundle != null) {
			connectToDataProcessingService();
		}
	}

	@Override
	protected void onServiceConnected(final IDataProcessingService dataProcessingService) {
		try {
			dataProcessingService.process(this.processBundle);
		} catch (final Exception e) {
			LogEx.e("Message could not be handed to the DataProcessingService", e);
		}
	}
}
