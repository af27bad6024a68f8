/*
 * Stores one message draft (receivers, text, attachments) as a Java-serialized string under the
 * "MESSAGE_DRAFT" preference, and loads, saves or clears it in background tasks started through
 * executeOnThreadPool. All three tasks share one static fair semaphore with a single permit, so
 * their preference access runs one at a time across every instance of this class. The loader keeps
 * its permit from doInBackground until onPostExecute, so a save or clear queued behind it waits
 * for the load to finish. Results go to the MessageDraftListener given to the constructor, which
 * may be null.
 */
package de.obvitix.mobile.android.spedionapp.model.data;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.data.MessageDataSerializer.MessageDraftListener.MessageData;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.text.recievers.MessageReceiverList;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class MessageDataSerializer {

	public interface MessageDraftListener {
		void onDraftLoaded(MessageData messageData);

		void onDraftSaved();

		/**
		 * Serializable snapshot of a draft; Java serialization rejects stored drafts whose
		 * serialVersionUID differs from the one below.
		 */
		public class MessageData implements Serializable {

			private static final long serialVersionUID = -8942891593706870978L;
			private MessageReceiverList receivers;
			private String draftText;
			private ArrayList<IAttachment> attachments;

			/**
			 * Used as the fallback in deserializeMessageData when the stored string is empty or
			 * cannot be read, so null text becomes "" and the draft has no receivers.
			 */
			public MessageData(String messageText) {
				if (messageText == null)
					this.draftText = "";
				else
					this.draftText = messageText;

				this.receivers = null;
				this.attachments = new ArrayList<IAttachment>();
			}

			/**
			 * Stores the arguments as given without null checks, so attachments may be null here;
			 * getAttachments covers that case.
			 */
			public MessageData(MessageReceiverList receiverList, String messageText, ArrayList<IAttachment> attachments) {
				this.receivers = receiverList;
				this.draftText = messageText;
				this.attachments = attachments;
			}

			/**
			 * Lazily swaps a null list for an empty one so callers such as DraftClearTask can
			 * iterate without a null check; the returned list is the live field, so changes to it
			 * change this draft.
			 */
			public ArrayList<IAttachment> getAttachments() {
				if (attachments == null)
					attachments = new ArrayList<IAttachment>();

				return attachments;
			}

			public String getDraftText() {
				return draftText;
			}

			public MessageReceiverList getReceivers() {
				return receivers;
			}
			
			public void setAttachments(ArrayList<IAttachment> attachments) {
				this.attachments = attachments; 
			}
		}
	}

	/**
	 * Reads the stored string in the background and parses it only in onPostExecute, releasing its
	 * permit there rather than in doInBackground.
	 */
	private class DraftloaderTask extends ThreadPoolAsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			MessageDataSerializer.acquireDraftPermit();
			return loadSerializedDraft(ExtendedObvitixApplication.getAppContext());
		}

		@Override
		protected void onPostExecute(String result) {
			// The permit is released before the listener runs, so a queued save or clear may start
			// while the listener is still handling the loaded draft.
			getDraftSemaphore().release();
			// Without a listener the loaded draft is parsed nowhere and simply dropped.
			if (listener != null)
				listener.onDraftLoaded(MessageDataSerializer.parseMessageData(result));
		}

	}

	/**
	 * Receives an already serialized string, because serialization happens in save() on the
	 * caller's thread.
	 */
	class DraftSaveTask extends ThreadPoolAsyncTask<String, Integer, Integer> {

		@Override
		protected Integer doInBackground(String... params) {
			MessageDataSerializer.acquireDraftPermit();
			// With no parameter nothing is written, but the permit is still taken and released and
			// onDraftSaved still fires.
			if (params != null && params.length > 0) {
				PrefsHelper.savePref(ExtendedObvitixApplication.getAppContext(), "MESSAGE_DRAFT", params[0]);
				LogEx.d("Save draft object in FixPrefs");
			}
			MessageDataSerializer.getDraftSemaphore().release();
			return null;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);

			if (MessageDataSerializer.this.listener != null) {
				MessageDataSerializer.this.listener.onDraftSaved();
			}
		}
	}

	/**
	 * Has no onPostExecute, so the listener is never told that a clear finished.
	 */
	class DraftClearTask extends ThreadPoolAsyncTask<Boolean, Integer, Integer> {

		@Override
		protected Integer doInBackground(Boolean... params) {
			MessageDataSerializer.acquireDraftPermit();
			// Reads the draft directly instead of through DraftloaderTask, because this task
			// already holds the only permit and a nested load would have to wait for it.
			if (params[0]) {
				List<IAttachment> attachments = MessageDataSerializer.getAttachmentsInSameThread(ExtendedObvitixApplication.getAppContext());
				for (IAttachment attachment : attachments) {
					attachment.delete(ExtendedObvitixApplication.getAppContext());
				}
			}

			// Komischerweise l√∂schen wir den Pref-Eintrag nicht, sondern
			// speichern einen neuen Eintrag "leer" rein
			PrefsHelper.savePref(ExtendedObvitixApplication.getAppContext(), "MESSAGE_DRAFT", "");
			LogEx.d("Clear draft object in FixPrefs");
			MessageDataSerializer.getDraftSemaphore().release();

			return null;
		}
	}

	private MessageDraftListener listener;

	/**
	 * Static so every instance and every task contend for the same single permit; fairness grants
	 * permits in the order tasks asked for them.
	 */
	private static volatile Semaphore draftSemaphore = new Semaphore(1, true);

	public MessageDataSerializer(MessageDraftListener listener) {
		this.listener = listener;
	}

	static void acquireDraftPermit() {
		acquireSemaphore();
	}

	/**
	 * An interrupt is logged and not rethrown, so callers always continue past this point.
	 */
	private static void acquireSemaphore() {
		try {
			draftSemaphore.acquire();
		} catch (InterruptedException e) {
			LogEx.e(e);
		}
	}

	/**
	 * Null or "" skips parsing and yields a draft with empty text and no attachments. If parsing
	 * throws one of the caught exceptions, the same fallback constructor is used with the stored
	 * string itself as the draft text.
	 */
	private static MessageData deserializeMessageData(String serializedMessageData) {
		if (serializedMessageData != null && serializedMessageData.length() > 0) {
			try {
				return (MessageData) GenericJavaObjectSerializer.deserializeFromString(serializedMessageData);
			} catch (IOException ex) {
				LogEx.e(ex);
			} catch (ClassNotFoundException ex) {
				LogEx.e(ex);
			} catch (IllegalArgumentException e) {
				LogEx.e(e);
			}
		}

		return new MessageData(serializedMessageData);
	}

	/**
	 * Runs synchronously on the calling thread and takes no permit; it never returns null because
	 * getAttachments replaces a null list.
	 */
	public static ArrayList<IAttachment> getAttachmentsInSameThread(Context context) {
		String msgData = loadSerializedStringFromSharedPrefs(context);
		MessageData mData = deserializeMessageData(msgData);
		return mData.getAttachments();
	}

	static Semaphore getDraftSemaphore() {
		return draftSemaphore;
	}

	static MessageDraftListener getListener(MessageDataSerializer instance) {
		return instance.listener;
	}

	static MessageData parseMessageData(String serializedMessageData) {
		return deserializeMessageData(serializedMessageData);
	}

	static String loadSerializedDraft(Context context) {
		return loadSerializedStringFromSharedPrefs(context);
	}

	private static String loadSerializedStringFromSharedPrefs(Context context) {
		return PrefsHelper.loadPref(context, "MESSAGE_DRAFT");
	}

	/**
	 * @param deleteAttachmentFiles Wenn der Parameter auf true gesetzt wird, werden alle Attachment-Dateien gel√∂scht
	 */
	public void clear(boolean deleteAttachmentFiles) {
		new DraftClearTask().executeOnThreadPool(deleteAttachmentFiles);
	}

	public void load() {
		// The loader ignores its parameters, so an empty array is passed.
		new DraftloaderTask().executeOnThreadPool(new String[] {});
	}

	/**
	 * Serialization happens here on the caller's thread; on IOException it is only logged, no task
	 * starts and onDraftSaved is not called.
	 */
	public void save(MessageData messageData) {
		try {
			new DraftSaveTask().executeOnThreadPool(GenericJavaObjectSerializer.serializeToString(messageData));
		} catch (IOException e) {
			LogEx.e(e);
		}
	}

}
