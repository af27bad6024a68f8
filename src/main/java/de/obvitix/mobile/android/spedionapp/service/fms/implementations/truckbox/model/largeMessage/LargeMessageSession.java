package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.model.largeMessage;

/**
 * Collects the blocks of one upload session in order.
 */
public class LargeMessageSession {
    private final int sessionId;
    private final String hash;
    private final int size;
    private final StringBuilder aggregatedData = new StringBuilder();
    /**
     * -1 before the first block, so the upload request's block 0 is the next expected one.
     */
    private int lastReceivedBlockId = -1;

    public LargeMessageSession(int sessionId, String hash, int size) {
        this.sessionId = sessionId;
        this.hash = hash;
        this.size = size;
    }

    public void appendBlock(String data) {
        if (data != null) {
            aggregatedData.append(data);
        }
        lastReceivedBlockId++;
    }

    public boolean hasReceivedAllData() {
        return aggregatedData.length() >= size;
    }

    public String getAllAggregatedData() {
        return aggregatedData.toString();
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getHash() {
        return hash;
    }

    public int getLastReceivedBlockId() {
        return lastReceivedBlockId;
    }
}
