/*
 * Moves messages through the file system. The constructor creates the Incoming and Outgoing
 * folders under the app folder and empties Outgoing. receiveMessages reads, deserializes and
 * deletes each file in Incoming, and hands each message to notifyReceivers. sendOutgoingMessage
 * writes a message as a new UTF-8 XML file in Outgoing. The counter cnt is the only state carried
 * from one send to the next, and it keeps file names apart.
 */
package de.obvitix.mobile.android.spedionapp.service.communication;

import de.obvitix.mobile.android.base.util.file.FileHelper;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.service.communication.trigger.ITrigger;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import io.sentry.instrumentation.file.SentryFileInputStream;
import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import org.simpleframework.xml.core.PersistenceException;

/** Kommunikationsdienst, der die Nachrichten ueber Dateien uebertraegt.
 * 
 * Zum Senden werden die Nachrichten als Datei im Verzeichnis "Outgoing" abgelegt.
 * Empfangene Nachrichten werden aus dem Verzeichnis "Incoming" gelesen.
 */
public class FileBasedCommunicationService extends AbstractCommunicationService {
	
	private File outgoingMsgDir;
	private File incomingMsgDir;
	
	/**
	 * Appended to each outgoing file name and incremented after every write without ever
	 * resetting, so two messages written in the same second still get distinct names ending in
	 * _0.xml and _1.xml.
	 */
	private int cnt = 0;
	
	public FileBasedCommunicationService(ITrigger incomingMsgTrigger, ITrigger outgoingMsgTrigger, DataProcessingService dataProcessingService) {
		super(incomingMsgTrigger, outgoingMsgTrigger, dataProcessingService);
		initFiles();
	}
	
	private void initFiles(){
		File rootDir = FileHelper.getObvitixFolder();
		incomingMsgDir = new File(rootDir, "/Communication/Incoming/");
		incomingMsgDir.mkdirs();
		
		outgoingMsgDir = new File(rootDir, "/Communication/Outgoing/");
		outgoingMsgDir.mkdirs();
		
		// Files still in Outgoing when the service is constructed are deleted, so messages left by
		// an earlier instance are discarded.
		File[] leftoverFiles = outgoingMsgDir.listFiles();
		for (int i = 0; i < leftoverFiles.length; i++) {
			leftoverFiles[i].delete();
		}
	}
	
	private void processRecievedMsg(File currFile) {
		
		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new InputStreamReader(SentryFileInputStream.Factory.create(new FileInputStream(currFile), currFile), "UTF8"));
			StringBuffer buffer = new StringBuffer();
			String line = null;
			// Lines are joined without separators, so line breaks inside the XML are dropped
			// before deserialization.
			while (null != (line = reader.readLine())) {
				buffer.append(line);
			}
			
			String xmlToDeserialize = buffer.toString();
			// Anything before the first '<' is cut off. If a file has no '<', indexOf returns -1,
			// substring throws, and the generic catch below logs it.
			xmlToDeserialize = xmlToDeserialize.substring(xmlToDeserialize.indexOf("<"), xmlToDeserialize.length());
			LogEx.v("Recieved Msg: " + xmlToDeserialize);
			
			IMessage msg = AbstractMessage.deserializeFromXml(xmlToDeserialize);
			
			notifyReceivers(msg);
			
		} catch (FileNotFoundException e) {
			LogEx.e("Exception:", e);
			e.printStackTrace();
		} catch (IOException e) {
			LogEx.e("Exception:", e);
			e.printStackTrace();
		} catch (PersistenceException pe) {
			LogEx.e(pe);
			CrashHandler.getInstance().logException(pe);
		} catch (Exception e) {
			LogEx.e("Exception:", e);
			e.printStackTrace();
		} finally {
			if (null != reader) {
				try {
					reader.close();
				} catch (IOException e) {
					LogEx.e("Exception:", e);
					e.printStackTrace();
				}
			}
		}
	}
	
	private void saveOutgoingMsg(IMessage msgToSend) {
		
		// The name is the current time to the second plus the counter, in the form
		// ddMMyyyy_HHmmss_<cnt>.xml.
		File currFile = new File(outgoingMsgDir, DateUtilities.toString(DateUtilities.getActDateTime(), "ddMMyyyy_HHmmss") + "_" + cnt + ".xml");
		
		cnt++;
		
		LogEx.v("DirName = " + outgoingMsgDir.getAbsolutePath());
		LogEx.v("FileName = " + currFile.getAbsolutePath());
		
		BufferedWriter writer = null;
		try {
			currFile.createNewFile();
			
			writer = new BufferedWriter(new OutputStreamWriter(SentryFileOutputStream.Factory.create(new FileOutputStream(currFile), currFile), "UTF8"));
			writer.write(msgToSend.serializeToXml());
			writer.flush();
		} catch (IOException e) {
			LogEx.e("Exception:", e);
			e.printStackTrace();
			// Failures are rethrown unchecked so that sendOutgoingMessage can wrap them in
			// CommunicationServiceException.
			throw new RuntimeException(e);
		} catch (Exception e) {
			LogEx.e("Exception:", e);
			e.printStackTrace();
			throw new RuntimeException(e);
		} finally {
			if (null != writer) {
				try {
					writer.close();
				} catch (IOException e) {
					LogEx.e("Exception:", e);
					e.printStackTrace();
				}
			}
			
			// pause before the next message is written
			try {
				// This runs in finally, so every call blocks the calling thread for ten seconds,
				// whether the write succeeded or not. An interrupt only ends the wait early and is
				// logged.
				Thread.sleep(10000L);
			} catch (InterruptedException e) {
				LogEx.e("Exception:", e);
				e.printStackTrace();
			}
		}
	}

	@Override
	protected boolean receiveMessages() {
		
		LogEx.v("FileBasedCommunication: receiveMessages()");
		File[] arrFiles = incomingMsgDir.listFiles();
		for (File currFile : arrFiles) {
			processRecievedMsg(currFile);
			// Each file is deleted whether or not it could be read or parsed, because
			// processRecievedMsg catches every exception.
			currFile.delete();
		}
		// Reports false whatever number of files was processed.
		return false;
	}

	@Override
	protected boolean sendOutgoingMessage(IMessage msgToSend) throws CommunicationServiceException {
		
		try {
			saveOutgoingMsg(msgToSend);
			LogEx.v("Nachricht " + msgToSend.getID() + " versendet.");
		} catch (Exception ex) {
			// True is returned only after the file was written. Otherwise the RuntimeException
			// from saveOutgoingMsg is wrapped and thrown.
			throw new CommunicationServiceException(ex);
		}
		
		return true;
	}

}
