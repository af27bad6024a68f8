/*
 * Holds the tuning values for attachment uploads, read from an AttachmentUploadConfig XML element
 * with Simple XML. Every attribute is optional, so each field keeps the default written here when
 * its attribute is absent. Because the root is non-strict, unknown attributes and elements are
 * ignored. Only the two timeouts can be changed after deserialization; the other values are fixed
 * once the XML is read.
 */
package de.obvitix.mobile.android.spedionapp.service.communication.attachment.config;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Config that is configuration data for the attachment upload 
 */
@Root(name = "AttachmentUploadConfig", strict=false)
public class AttachmentUploadConfig {

	@Attribute(required = false)
	protected int httpConnectTimeout = 30000;
	
	@Attribute(required = false)
	protected int httpReadTimeout = 120000;

	/**
	 * Paired with multiplierFrequency (default 5). The code that applies the multiplier is not in
	 * this class.
	 */
	@Attribute(required = false)
	protected int maxMultiplierOnManyRetries = 3;
	
	@Attribute(required = false)
	protected int multiplierFrequency = 5;
	
	@Attribute(required = false)
	protected boolean sendConnectionClose = true;
	
	/**
	 * After this many retries (default 20), the chunked upload path governed by the next three
	 * fields is meant to be used.
	 */
	@Attribute(required = false)
	protected int switchToChunkUploadAfterRetries = 20;

	/**
	 * 15 * 1024 = 15360 per chunk by default.
	 */
	@Attribute(required = false)
    protected int chunkSize = 15 * 1024;

	@Attribute(required = false)
    protected int maxRetriesPerChunk = 3;
	
	@Attribute(required = false)
    protected int sleepTimeAfterChunkUploadError = 5000;
	
	public int getChunkSize() {
		return chunkSize;
	}
	
	public int getHttpConnectTimeout() {
		return httpConnectTimeout;
	}

	public int getHttpReadTimeout() {
		return httpReadTimeout;
	}

	public int getMaxMultiplierOnManyRetries() {
		return maxMultiplierOnManyRetries;
	}

	public int getMaxRetriesPerChunk() {
		return maxRetriesPerChunk;
	}
	
	public int getMultiplierFrequency() {
		return multiplierFrequency;
	}
	
	public int getSleepTimeAfterChunkUploadError() {
		return sleepTimeAfterChunkUploadError;
	}
	
	public int getSwitchToChunkUploadAfterRetries() {
		return switchToChunkUploadAfterRetries;
	}
	
	public boolean isSendConnectionClose() {
		return sendConnectionClose;
	}
	
	public void setHttpConnectTimeout(int httpConnectTimeout) {
		this.httpConnectTimeout = httpConnectTimeout;
	}

	public void setHttpReadTimeout(int httpReadTimeout) {
		this.httpReadTimeout = httpReadTimeout;
	}
}
