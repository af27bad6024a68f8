/*
 * Runs a tachograph data download as a chain of states on the shared DtcoAutomat, each state an
 * Action that sends a frame or handles the last received frame in StateParameters.RxRdlData. Start
 * resets the counters and queue, then enters StateRequestUpload, which leads to
 * StateTransferRequestData and its response state; that response state loops block by block and
 * may move through several parts or days. Received payloads build up in DownloadedBytes, which is
 * handed to the IDtcoDownloadSaver when the last part ends. The run ends in a success or failure
 * state that reports the result through DownloadFinishedSuccessfull and stops the automat with
 * GoState(null). Exit runs a separate terminate exchange.
 */
package de.obvitix.mobile.fms.apapter.cangine.download;

import de.obvitix.mobile.base.utils.converter.ByteArrayConverter;
import de.obvitix.mobile.base.utils.converter.ByteConverter;
import de.obvitix.mobile.base.utils.converter.ByteListConverter;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;
import de.obvitix.mobile.fms.apapter.cangine.action.Action;
import de.obvitix.mobile.fms.apapter.cangine.action.ActionProcessor;
import de.obvitix.mobile.fms.apapter.cangine.download.automat.DtcoAutomat;
import de.obvitix.mobile.fms.apapter.cangine.download.automat.StateParameters;
import de.obvitix.mobile.fms.apapter.cangine.download.saver.IDtcoDownloadSaver;
import de.obvitix.mobile.fms.apapter.cangine.utils.Debug;
import de.obvitix.mobile.fms.apapter.cangine.utils.DebugHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DtcoDownload
{
    /**
     * Prefix written to automat.LastError when a ConditionsNotCorrect reply is not covered by the
     * hasVDODriverCardBug workaround; the printable reply data is appended after it.
     */
    public static final String ERROR_NO_DRIVER_CARD_IS_INSERTED_IN_RELEVANT_SLOT = "NoDriverCardIsInsertedInRelevantSlot ";
    private final DtcoAutomat automat;
    /**
     * A CopyOnWriteArrayList, so notitfyListeners can iterate while other threads call register or
     * unregister, without a ConcurrentModificationException.
     */
    private final List<IDtcoDownloadProgressListener> listeners;

    /**
     * Set by the ConditionsNotCorrect workaround; a download that finishes with this flag set is
     * routed to StateDownloadFailed instead of being saved.
     */
    private boolean hasVDODriverCardBug;
    /**
     * Seconds since the epoch, multiplied by 1000 wherever a Date is built; for day downloads it
     * moves forward one day at a time until it reaches downloadTo.
     */
    private long downloadFrom;
    private long downloadTo;
    /**
     * Count of blocks received in the current run, passed to listeners and to SetStateInfo; it is
     * reset to 0 at Start and when a type 7 run moves on to its second part.
     */
    private int downloadedBlocks;

    public IDtcoDownloadSaver downloadSaver;
    /**
     * Grows across blocks, and for types 6 and 8 across all parts; the whole list is saved as one
     * byte array at the end.
     */
    public List<Byte> DownloadedBytes;

    private int mainDownloadType;
    /**
     * mainDownloadType is what Start was asked for; currentDownloadType is the part being
     * transferred now and always equals the head of downloadsToDo for types 6, 7 and 8.
     */
    private int currentDownloadType;
    /**
     * For types 1, 6 and 8 this is expected to be a long[] date range; for part 5 it is cast to
     * Integer and sent as that value plus one.
     */
    private Object downloadParameters;

    private Stopwatch totalDownloadTimer;

    /**
     * Together with blockSequenceCounter this is the next block position expected; both go back to
     * 1 and 0 at the start of every part or day.
     */
    private int wrapAroundCounter; // 0x00..0xFF
    private int blockSequenceCounter; // 0x00..0xFF

    /**
     * Queue of remaining parts for compound downloads; the head is removed when a part finishes,
     * and the run ends once only one entry is left.
     */
    private List<Integer> downloadsToDo = new ArrayList<>();

    public ActionProcessor<Boolean> DownloadFinishedSuccessfull = new ActionProcessor<Boolean>();

    public DtcoDownload(final DtcoAutomat automat)
    {
        this.hasVDODriverCardBug = false;
        this.automat = automat;
        this.listeners = new CopyOnWriteArrayList<IDtcoDownloadProgressListener>();
    }

    /**
     * Sends each log line both to the debug output and to the automat's own log.
     */
    private void addLog(final String text)
    {
        Debug.Print(text);
        this.automat.addLog(text);
    }

    /**
     * Maps the parameter byte echoed in a data reply back to the part number sent in follow-up
     * requests: 0x21 to 0x25 and 0x31 to 0x35 both map to 1 to 5, so 0x33 gives 3. Any other byte
     * is returned unchanged, so 0x10 stays 0x10.
     */
    private byte getTransferRequestParameter(final byte mainType)
    {
        if (mainType == 0x21)
            return 1;
        if (mainType == 0x22)
            return 2;
        if (mainType == 0x23)
            return 3;
        if (mainType == 0x24)
            return 4;
        if (mainType == 0x25)
            return 5;
        if (mainType == 0x31)
            return 1;
        if (mainType == 0x32)
            return 2;
        if (mainType == 0x33)
            return 3;
        if (mainType == 0x34)
            return 4;
        if (mainType == 0x35)
            return 5;

        return mainType;
    }

    /**
     * Builds the part queue from mainDownloadType: 6 gives parts 0, 1, 2, 4; 8 gives 0, 1, 2, 3,
     * 4; 7 gives 0 and 5; any other type runs as one part with currentDownloadType equal to the
     * main type. It clears DownloadedBytes, so initDownloadCounters must run first to create that
     * list.
     */
    private void initCurrentDownloadType()
    {
        this.downloadsToDo.clear();
        if (this.mainDownloadType == 6 || this.mainDownloadType == 8)
        {
            this.downloadsToDo.add(0);
            this.downloadsToDo.add(1);
            this.downloadsToDo.add(2);
            if (this.mainDownloadType == 8)
                this.downloadsToDo.add(3);
            this.downloadsToDo.add(4);
            this.currentDownloadType = this.downloadsToDo.get(0);
            this.DownloadedBytes.clear();
        }
        else if (this.mainDownloadType == 7)
        {
            this.downloadsToDo.add(0);
            this.downloadsToDo.add(5);

            this.currentDownloadType = this.downloadsToDo.get(0);
            this.DownloadedBytes.clear();
        }
        else
        {
            this.currentDownloadType = this.mainDownloadType;
        }
    }

    /**
     * Resets everything for a new run and sends a 0 to listeners so progress displays restart; the
     * block position starts at sequence 1, wrap 0.
     */
    private void initDownloadCounters()
    {
        this.hasVDODriverCardBug = false;
        this.DownloadedBytes = new ArrayList<>();
        this.downloadsToDo = new ArrayList<>();
        this.downloadedBlocks = 0;
        this.notitfyListeners(this.downloadedBlocks);

        this.blockSequenceCounter = 0x01;
        this.wrapAroundCounter = 0x00;
    }

    /**
     * Takes the date range only for types 1, 6 and 8 when parameters are present. A one-element
     * array sets downloadTo equal to downloadFrom, so a single day is fetched; for other types, or
     * null parameters, both dates keep their earlier values.
     */
    private void initDownloadDates()
    {
        if (this.mainDownloadType == 1 || this.mainDownloadType == 6 || this.mainDownloadType == 8)
        {
            if (this.downloadParameters != null)
            {
                final long[] downloadDateRange = (long[])this.downloadParameters;
                this.downloadFrom = downloadDateRange[0];
                if (downloadDateRange.length > 1)
                    this.downloadTo = downloadDateRange[1];
                else
                    this.downloadTo = this.downloadFrom;
            }
        }
    }

    private void notitfyListeners(final int blocksLoaded)
    {
        for (final IDtcoDownloadProgressListener listener : this.listeners)
        {
            listener.onBlockRecieved(blocksLoaded);
        }
    }

    /**
     * Prepends the fixed byte 0x76 followed by the echoed parameter byte to the collected data,
     * marking where a new vehicle data part begins.
     */
    private void setCompleteVehicleDataDownloadBlockIdentifier(final byte bytNumber)
    {
        this.DownloadedBytes.add((byte) 0x76);
        this.DownloadedBytes.add(bytNumber);
        this.addLog("DtcoDownload -- BlockIdentification : 0x76-" + ByteArrayConverter.toHexString(new byte[] { bytNumber }));
    }

    /**
     * Jumps straight to the terminate exchange from any state; the running download is dropped
     * without reporting through DownloadFinishedSuccessfull.
     */
    public void Exit()
    {
        this.automat.GoState(this.StateTerminateDataTransfer);
    }

    /**
     * The exitAfterwards flag is not read. Order matters: counters first because they create
     * DownloadedBytes, then the part queue, then the dates, which depend on mainDownloadType and
     * downloadParameters.
     */
    public void Start(final int downloadType, final Object downloadParameters, final IDtcoDownloadSaver downloadSaver, final boolean exitAfterwards)
    {
        this.mainDownloadType = downloadType;
        this.downloadParameters = downloadParameters;
        this.downloadSaver = downloadSaver;

        this.initDownloadCounters();
        this.initCurrentDownloadType();
        this.initDownloadDates();

        this.totalDownloadTimer = new Stopwatch();
        this.totalDownloadTimer.Start();

        this.automat.GoState(this.StateRequestUpload);
    }

    private final Action<StateParameters> StateRequestUpload = new Action<StateParameters>()
    {
        @Override
        public String getName()
        {
            return "StateRequestUpload";
        }

        @Override
        public void doAction(final StateParameters input)
        {
            // Sends an empty payload and waits in StateRequestUploadResponse for the reply.
            DtcoDownload.this.automat.ChannelSend(new byte[] {});
            DtcoDownload.this.automat.GoState(DtcoDownload.this.StateRequestUploadResponse);
        }
    };

    private final Action<StateParameters> StateRequestUploadResponse = new Action<StateParameters>()
    {
        @Override
        public String getName()
        {
            return "StateRequestUploadResponse";
        }

        @Override
        public void doAction(final StateParameters input)
        {
            // With no received data the state returns unchanged, so it handles the next call from
            // the automat again.
            if (input.RxRdlData == null)
                return;

            // An empty reply means the upload was accepted and data requests can begin; a pending
            // reply keeps the link alive and stays in this state, and anything else fails the run.
            if (DtcoResponse.IsEqual(input.RxRdlData, new byte[] {}))
            {
                DtcoDownload.this.automat.GoState(DtcoDownload.this.StateTransferRequestData);
            }
            else if (DtcoResponse.IsRequestCorrectlyReceivedResponsePending(input.RxRdlData))
            {
                DtcoDownload.this.automat.SendAlive(true);
                DtcoDownload.this.addLog("DtcoDownload wait...");
            }
            else
            {
                DtcoDownload.this.addLog("DtcoDownload *** Unhandled response" + DebugHelper.PrintableData(input.RxRdlData));
                DtcoDownload.this.automat.LastError = "StateRequestUploadResponse: " + DebugHelper.PrintableData(input.RxRdlData);
                DtcoDownload.this.automat.GoState(DtcoDownload.this.StateDownloadFailed);
            }
        }
    };

    private final Action<StateParameters> StateTransferRequestData = new Action<StateParameters>()
    {
        @Override
        public String getName()
        {
            return "StateTransferRequestData";
        }

        @Override
        public void doAction(final StateParameters input)
        {
            DtcoDownload.this.addLog("DtcoDownload StateTransferRequestData is Called; Timeout=" + input.Timeout);

            try
            {
                // Waits one second before each data request, including each new day or part; an
                // interrupt is only printed and the request is still sent.
                Thread.sleep(1000);
            }
            catch (final InterruptedException e)
            {
                e.printStackTrace();
            }

            // Request layout: 0x36, block sequence counter, wrap counter, part number plus one
            // (part 0 sends 1), then any part-specific parameter bytes.
            final List<Byte> tmp = new ArrayList<>();
            tmp.add((byte) 0x36);
            tmp.add((byte) DtcoDownload.this.blockSequenceCounter);
            tmp.add((byte) DtcoDownload.this.wrapAroundCounter);
            tmp.add((byte) (DtcoDownload.this.currentDownloadType + 1));

            DtcoDownload.this.addLog("DtcoDownload StateTransferRequestData Current Download Type = " + DtcoDownload.this.currentDownloadType);

            // Type 1 requests a single day by its start time, type 5 needs one extra parameter byte
            switch (DtcoDownload.this.currentDownloadType)
            {
                case 1:
                {
                    // Day requests need the long[] range; without it the run fails with a
                    // LastError instead of a ClassCastException later on.
                    final long[] dates = (long[])DtcoDownload.this.downloadParameters;
                    if (dates == null)
                    {
                        DtcoDownload.this.addLog("DtcoDownload StateTransferRequestDate - DL next Day param is null");
                        DtcoDownload.this.automat.LastError = "StateTransferRequestData: no download dates";
                        DtcoDownload.this.automat.GoState(DtcoDownload.this.StateDownloadFailed);
                        return;
                    }

                    DtcoDownload.this.addLog("DtcoDownload StateTransferRequestDate - DL next Day " +
                            new Date(DtcoDownload.this.downloadFrom * 1000).toString() + " - " + DtcoDownload.this.downloadFrom);

                    // Writes downloadFrom as four big-endian bytes; for example 0x5F5E1000 is sent
                    // as 5F 5E 10 00.
                    tmp.add((byte) ((DtcoDownload.this.downloadFrom >> 24) & 0xFF));
                    tmp.add((byte) ((DtcoDownload.this.downloadFrom >> 16) & 0xFF));
                    tmp.add((byte) ((DtcoDownload.this.downloadFrom >> 8) & 0xFF));
                    tmp.add((byte) (DtcoDownload.this.downloadFrom & 0xFF));

                    break;
                }
                case 5:
                {
                    // For example, an Integer parameter of 0 is sent as byte 1.
                    tmp.add((byte) ((Integer)DtcoDownload.this.downloadParameters + 1));

                    break;
                }
                default:
                    break;
            }

            DtcoDownload.this.automat.ChannelSend(ByteListConverter.toByteArray(tmp));
            DtcoDownload.this.notitfyListeners(DtcoDownload.this.downloadedBlocks);
            // The counters go back to 1 and 0 after the request is sent, so the first reply block
            // is expected at sequence 1, wrap 0.
            DtcoDownload.this.blockSequenceCounter = 0x01;
            DtcoDownload.this.wrapAroundCounter = 0x00;

            DtcoDownload.this.automat.GoState(DtcoDownload.this.StateTransferRequestDataResponse);
        }
    };

    private final Action<StateParameters> StateTransferRequestDataResponse = new Action<StateParameters>()
    {
        @Override
        public String getName()
        {
            return "StateTransferRequestDataResponse";
        }

        // Logs the current part and date window, records the reply and the extra text in
        // LastError, then fails the run.
        protected void setRequestOutOfRangeError(final StateParameters input, final String extraMsg)
        {
            DtcoDownload.this.addLog("DtcoDownload RequestOutOfRange CurrentDownloadType is " + DtcoDownload.this.currentDownloadType);
            DtcoDownload.this.addLog("DtcoDownload Download From  " + DateUtilities.toString(new Date(DtcoDownload.this.downloadFrom * 1000)) + " From " + DtcoDownload.this.downloadFrom);
            DtcoDownload.this.addLog("DtcoDownload Download To  " + DateUtilities.toString(new Date(DtcoDownload.this.downloadTo * 1000)) + "" + DtcoDownload.this.downloadTo);

            DtcoDownload.this.automat.LastError = "Invalid or unsupported request: " + DebugHelper.PrintableData(input.RxRdlData) + " - " + extraMsg;
            DtcoDownload.this.automat.GoState(DtcoDownload.this.StateDownloadFailed);
        }

        @Override
        public void doAction(final StateParameters input)
        {
            final byte[] dummyData = new byte[] {};
            final byte requesType_TRANSFER_DATA = 0x36;

            if (input.RxRdlData == null)
            {
                DtcoDownload.this.addLog("DtcoDownload input.RxRdlData is null.");
                return;
            }

            // A reply accepted here is a data block: byte 1 is the block sequence counter, byte 2
            // the wrap counter, byte 3 the parameter byte, and bytes 4 onward the payload. Any
            // other reply is treated as a negative or pending response further below.
            if (DtcoResponse.IsEqual(input.RxRdlData, dummyData, 1))
            {
                final byte requestedBlockSequenceCounter = input.RxRdlData[1];
                final byte requestedWrapAroundCounter = input.RxRdlData[2];
                final byte requestedCurrentDownloadParamByte = input.RxRdlData[3];

                // The first block of a vehicle data part gets its block identifier prepended
                if (requestedBlockSequenceCounter == 1 && requestedWrapAroundCounter == 0 && DtcoDownload.this.currentDownloadType <= 4)
                {
                    DtcoDownload.this.setCompleteVehicleDataDownloadBlockIdentifier(requestedCurrentDownloadParamByte);
                }

                // Payload length is the reply length minus the four header bytes; a full 255-byte
                // reply gives 251 payload bytes.
                final int downloadRequestByteCount = input.RxRdlData.length - 4;
                final byte[] downloadRequestBytes = new byte[downloadRequestByteCount];
                System.arraycopy(input.RxRdlData, 4, downloadRequestBytes, 0, downloadRequestByteCount);

                DtcoDownload.this.DownloadedBytes.addAll(ByteArrayConverter.toList(downloadRequestBytes));

                DtcoDownload.this.addLog("DtcoDownload  BlockRcv: " + ByteConverter.byteToInt(requestedBlockSequenceCounter) + " BlockSoll: " + DtcoDownload.this.blockSequenceCounter);
                DtcoDownload.this.addLog("DtcoDownload  WrapAroundRcv: " + ByteConverter.byteToInt(requestedWrapAroundCounter) + " WrapSoll: " + DtcoDownload.this.wrapAroundCounter);

                // Progress is counted before deciding whether more blocks follow, so listeners see
                // every block, including the last short one.
                DtcoDownload.this.downloadedBlocks++;
                DtcoDownload.this.automat.SetStateInfo("Block:" + DtcoDownload.this.downloadedBlocks);
                DtcoDownload.this.notitfyListeners(DtcoDownload.this.downloadedBlocks);

                // A reply of exactly 255 bytes means more data follows, so the next block is
                // requested; a shorter reply closes the current part or day.
                if (input.RxRdlData.length == 255)
                {
                    // The byte cast wraps the counter: from 0xFF, adding one gives 0, which then
                    // raises wrapAroundCounter by one, for example from 0 to 1.
                    DtcoDownload.this.blockSequenceCounter = ByteConverter.byteToInt((byte)(DtcoDownload.this.blockSequenceCounter + 0x01));
                    if (DtcoDownload.this.blockSequenceCounter == 0)
                    {
                        DtcoDownload.this.wrapAroundCounter = ByteConverter.byteToInt((byte)(DtcoDownload.this.wrapAroundCounter + 0x01));
                    }

                    // Follow-up requests send the part number recovered from the echoed byte, not
                    // currentDownloadType + 1 as the first request of a part does.
                    final byte transferRequestParameter = DtcoDownload.this.getTransferRequestParameter(requestedCurrentDownloadParamByte);

                    final List<Byte> tmp = new ArrayList<>();
                    tmp.add(requesType_TRANSFER_DATA);
                    tmp.add((byte) DtcoDownload.this.blockSequenceCounter);
                    tmp.add((byte) DtcoDownload.this.wrapAroundCounter);
                    tmp.add(transferRequestParameter);

                    switch (DtcoDownload.this.currentDownloadType)
                    {
                        case 1:
                        {
                            final long[] dates = (long[])DtcoDownload.this.downloadParameters;
                            if (dates == null)
                            {
                                DtcoDownload.this.automat.GoState(null);
                                return;
                            }

                            // Only the log uses dates[0]; the request bytes below still come from
                            // downloadFrom, which has moved on by then for later days.
                            DtcoDownload.this.addLog("DtcoDownload Data for Date recieved= " + new Date(dates[0] * 1000).toString());

                            tmp.add((byte) ((DtcoDownload.this.downloadFrom >> 24) & 0xFF));
                            tmp.add((byte) ((DtcoDownload.this.downloadFrom >> 16) & 0xFF));
                            tmp.add((byte) ((DtcoDownload.this.downloadFrom >> 8) & 0xFF));
                            tmp.add((byte) (DtcoDownload.this.downloadFrom & 0xFF));

                            break;
                        }
                        case 5:
                        {
                            tmp.add((byte) ((Integer)DtcoDownload.this.downloadParameters + 1));

                            break;
                        }
                        default:
                            break;
                    }
                    DtcoDownload.this.automat.ChannelSend(ByteListConverter.toByteArray(tmp));
                }
                else
                {
                    // A day download that ends before downloadTo advances downloadFrom by one
                    // calendar day and requests that day from block 1, wrap 0; its data is
                    // appended to the same byte list.
                    if (DtcoDownload.this.currentDownloadType == 1 && DtcoDownload.this.downloadFrom < DtcoDownload.this.downloadTo)
                    {
                        DtcoDownload.this.downloadFrom = DateUtilities.addDays(new Date(DtcoDownload.this.downloadFrom * 1000), 1).getTime() / 1000;
                        DtcoDownload.this.addLog("DtcoDownload Last Day Downloaded; Download next day = " + new Date(DtcoDownload.this.downloadFrom * 1000).toString());

                        DtcoDownload.this.blockSequenceCounter = 0x01;
                        DtcoDownload.this.wrapAroundCounter = 0x00;

                        DtcoDownload.this.automat.GoState(DtcoDownload.this.StateTransferRequestData);
                        return;
                    }
                    else if ((DtcoDownload.this.mainDownloadType == 6 || DtcoDownload.this.mainDownloadType == 8) &&
                            DtcoDownload.this.downloadsToDo.size() > 1)
                    {
                        DtcoDownload.this.addLog("DtcoDownload CompleteVehicleData : Part " + (DtcoDownload.this.currentDownloadType + 1) + " finished.");
                        DtcoDownload.this.automat.SetStateInfo("MassData Part " + (DtcoDownload.this.currentDownloadType + 1) + " finished.");

                        DtcoDownload.this.blockSequenceCounter = 0x01;
                        DtcoDownload.this.wrapAroundCounter = 0x00;

                        DtcoDownload.this.downloadsToDo.remove(0);
                        DtcoDownload.this.currentDownloadType = DtcoDownload.this.downloadsToDo.get(0);

                        DtcoDownload.this.automat.GoState(DtcoDownload.this.StateTransferRequestData);
                        return;
                    }
                    else if (DtcoDownload.this.mainDownloadType == 7 && DtcoDownload.this.downloadsToDo.size() > 1)
                    {
                        DtcoDownload.this.addLog("DtcoDownload DownloadDriverCardDataWithVehicleOverview : Part " + (DtcoDownload.this.currentDownloadType + 1) + " finished.");
                        DtcoDownload.this.automat.SetStateInfo("DownloadDriverCardDataWithVehicleOverview Part " + (DtcoDownload.this.currentDownloadType + 1) + " finished.");

                        DtcoDownload.this.blockSequenceCounter = 0x01;
                        DtcoDownload.this.wrapAroundCounter = 0x00;

                        DtcoDownload.this.downloadedBlocks = 0;
                        DtcoDownload.this.DownloadedBytes.clear();

                        DtcoDownload.this.downloadsToDo.remove(0);
                        DtcoDownload.this.currentDownloadType = DtcoDownload.this.downloadsToDo.get(0);

                        DtcoDownload.this.automat.GoState(DtcoDownload.this.StateTransferRequestData);
                        return;
                    }
                    else
                    {
                        // The workaround block skip lets the transfer finish, but the result is
                        // still reported as a failure with this LastError, and nothing is saved.
                        if (DtcoDownload.this.hasVDODriverCardBug)
                        {
                            DtcoDownload.this.automat.LastError = "!!! DtcoDownload finished, but this file has VDODriverCardBug.";
                            DtcoDownload.this.addLog("!!! DtcoDownload finished, but this file has VDODriverCardBug.");

                            DtcoDownload.this.automat.GoState(DtcoDownload.this.StateDownloadFailed);
                            return;
                        }

                        // Reached only when no further day or part remains; the saver receives the
                        // whole accumulated list as one array.
                        DtcoDownload.this.downloadSaver.Save(ByteListConverter.toByteArray(DtcoDownload.this.DownloadedBytes));

                        DtcoDownload.this.automat.SetStateInfo("DtcoDownload File download was successful.");
                        DtcoDownload.this.totalDownloadTimer.Stop();
                        // Elapsed milliseconds divided by 1000; for example, 12345 ms is shown as
                        // 12.345 Sec.
                        DtcoDownload.this.automat.SetStateInfo("DtcoDownload DL Duration: " + ((double) DtcoDownload.this.totalDownloadTimer.getElapsedMilliseconds() / 1000) + " Sec");
                        DtcoDownload.this.addLog("DtcoDownload File download was successful. DownloadType was " + DtcoDownload.this.mainDownloadType);
                        DtcoDownload.this.addLog("DtcoDownload Done.");

                        DtcoDownload.this.automat.GoState(DtcoDownload.this.StateDownloadWasSuccessful);
                    }
                }
            }
            else
            {
                // Negative replies are checked in this order; each one except pending and handled
                // out-of-range cases ends in StateDownloadFailed with a LastError naming the
                // reply.
                if (DtcoResponse.IsWwrongBlockSequenceCounter(input.RxRdlData))
                {
                    DtcoDownload.this.automat.LastError = "WrongBlockSequenceCounter " + DebugHelper.PrintableData(input.RxRdlData);
                    DtcoDownload.this.addLog("DtcoDownload WrongBlockSequenceCounter");

                    DtcoDownload.this.automat.GoState(DtcoDownload.this.StateDownloadFailed);
                }
                else if (DtcoResponse.IsRequestSequenceError(input.RxRdlData))
                {
                    DtcoDownload.this.automat.LastError = "RequestSequenceError " + DebugHelper.PrintableData(input.RxRdlData);
                    DtcoDownload.this.addLog("DtcoDownload RequestSequenceError");

                    DtcoDownload.this.automat.GoState(DtcoDownload.this.StateDownloadFailed);
                }
                else if (DtcoResponse.IsConditionsNotCorrect(input.RxRdlData))
                {
                    // Workaround for a ConditionsNotCorrect reply that arrives when block 4 of
                    // wrap 0 is expected during part 5. It skips to block 5, sets
                    // hasVDODriverCardBug, and resends the request in the first-request layout
                    // with the Integer parameter, staying in this state. In any other position the
                    // reply is read as no driver card in the slot.
                    if (DtcoDownload.this.blockSequenceCounter == 0x04 && DtcoDownload.this.wrapAroundCounter == 0 && DtcoDownload.this.currentDownloadType == 5)
                    {
                        DtcoDownload.this.blockSequenceCounter = 0x05;
                        DtcoDownload.this.hasVDODriverCardBug = true;
                        DtcoDownload.this.addLog("!!! VDODriverCardBug detected - Try Workaround");

                        final List<Byte> tmp = new ArrayList<>();
                        tmp.add(requesType_TRANSFER_DATA);
                        tmp.add((byte) DtcoDownload.this.blockSequenceCounter);
                        tmp.add((byte) DtcoDownload.this.wrapAroundCounter);
                        tmp.add((byte) (DtcoDownload.this.currentDownloadType + 1));
                        tmp.add((byte) ((Integer)DtcoDownload.this.downloadParameters + 1));

                        DtcoDownload.this.automat.ChannelSend(ByteListConverter.toByteArray(tmp));
                    }
                    else
                    {
                        DtcoDownload.this.automat.LastError = ERROR_NO_DRIVER_CARD_IS_INSERTED_IN_RELEVANT_SLOT + DebugHelper.PrintableData(input.RxRdlData);
                        DtcoDownload.this.addLog("DtcoDownload NoDriverCardisInsertedInRelevantSlot");

                        DtcoDownload.this.automat.GoState(DtcoDownload.this.StateDownloadFailed);
                    }
                }
                else if (DtcoResponse.IsRequestCorrectlyReceivedResponsePending(input.RxRdlData))
                {
                    // A pending reply keeps the link alive and stays in this state, waiting for
                    // the real answer.
                    DtcoDownload.this.automat.SendAlive(true);
                    DtcoDownload.this.addLog("DtcoDownload wait...");
                }
                else if (DtcoResponse.IsRequestOutOfRange(input.RxRdlData))
                {
                    // For a day download with days still left, an out-of-range day is skipped by
                    // adding 86400 seconds and the next day is requested.
                    if (DtcoDownload.this.currentDownloadType == 1 && DtcoDownload.this.downloadFrom < DtcoDownload.this.downloadTo)
                    {
                        DtcoDownload.this.downloadFrom += 24 * 60 * 60;
                        DtcoDownload.this.automat.GoState(DtcoDownload.this.StateTransferRequestData);
                    }
                    else if (DtcoDownload.this.currentDownloadType == 1)
                    {
                        // End of the current day, 23:59:59, in epoch seconds, used as the upper
                        // limit for stretching the window.
                        final long actDay = DateUtilities.toDateAt235959(DateUtilities.getActDateTime()).getTime() / 1000;

                        // On the last day of the range, if downloadTo is still before today's end,
                        // the window is stretched and the transfer goes on. Otherwise the
                        // out-of-range reply fails the run.
                        if (DtcoDownload.this.downloadTo < actDay)
                        {
                            // Example: with downloadFrom at midnight of day D and actDay at the
                            // end of D+3, downloadTo becomes D+14, steps back to D+3, and
                            // downloadFrom moves to D+1.
                            DtcoDownload.this.downloadTo = DtcoDownload.this.downloadFrom + (14 * 60 * 60 * 24);

                            while (DtcoDownload.this.downloadTo > actDay) // Download_To rückwärts gehen, bis es nicht mehr in der Zukunft liegt
                                DtcoDownload.this.downloadTo -= 24 * 60 * 60;

                            DtcoDownload.this.downloadFrom += 24 * 60 * 60;
                            DtcoDownload.this.automat.GoState(DtcoDownload.this.StateTransferRequestData);
                        }
                        else
                        {
                            this.setRequestOutOfRangeError(input, "downloadFrom=" + DateUtilities.toString(new Date(DtcoDownload.this.downloadFrom * 1000)) + ";downloadTo=" +
                                    DateUtilities.toString(new Date(DtcoDownload.this.downloadTo * 1000)) + "actDay=" + DateUtilities.toString(new Date(actDay * 1000)));
                        }
                    }
                    else
                    {
                        // Out-of-range replies for any part other than day downloads always fail
                        // the run.
                        this.setRequestOutOfRangeError(input, "CurrentDownloadType=" + DtcoDownload.this.currentDownloadType);
                    }
                }
                else
                {
                    DtcoDownload.this.addLog("DtcoDownload *** Unhandled response " + DebugHelper.PrintableData(input.RxRdlData));
                    DtcoDownload.this.automat.LastError = "StateTransferRequestDataResponse: " + DebugHelper.PrintableData(input.RxRdlData);
                    DtcoDownload.this.automat.GoState(DtcoDownload.this.StateDownloadFailed);
                }
            }
        }
    };

    private final Action<StateParameters> StateDownloadWasSuccessful = new Action<StateParameters>()
    {
        @Override
        public String getName()
        {
            return "StateDownloadWasSuccessful";
        }

        @Override
        public void doAction(final StateParameters input)
        {
            // Reports true to the result processor, then stops the automat by setting a null
            // state.
            DtcoDownload.this.DownloadFinishedSuccessfull.process(true);
            DtcoDownload.this.automat.GoState(null);
        }
    };

    private final Action<StateParameters> StateDownloadFailed = new Action<StateParameters>()
    {
        @Override
        public String getName()
        {
            return "StateDownloadFailed";
        }

        @Override
        public void doAction(final StateParameters input)
        {
            // Reports false to the result processor; the reason is whatever was last written to
            // automat.LastError.
            DtcoDownload.this.DownloadFinishedSuccessfull.process(false);
            DtcoDownload.this.automat.GoState(null);
        }
    };

    private final Action<StateParameters> StateTerminateDataTransfer = new Action<StateParameters>()
    {
        @Override
        public String getName()
        {
            return "StateTerminateDataTransfer";
        }

        @Override
        public void doAction(final StateParameters input)
        {
            // Sends an empty payload and waits for the terminate reply.
            DtcoDownload.this.automat.ChannelSend(new byte[] {});
            DtcoDownload.this.automat.GoState(DtcoDownload.this.StateTerminateDataTransferResponse);
        }
    };

    private final Action<StateParameters> StateTerminateDataTransferResponse = new Action<StateParameters>()
    {
        @Override
        public String getName()
        {
            return "StateTerminateDataTransferResponse";
        }

        @Override
        public void doAction(final StateParameters input)
        {
            // Without data the state waits for the next call. An empty reply or any unhandled
            // reply stops the automat, while a pending reply keeps it waiting.
            if (input.RxRdlData == null)
                return;

            if (DtcoResponse.IsEqual(input.RxRdlData, new byte[] {}))
            {
                DtcoDownload.this.addLog("DtcoDownload requestTerminateOk");
                DtcoDownload.this.automat.GoState(null);
            }
            else if (DtcoResponse.IsRequestCorrectlyReceivedResponsePending(input.RxRdlData))
            {
                DtcoDownload.this.automat.SendAlive(true);
                DtcoDownload.this.addLog("wait...");
            }
            else
            {
                DtcoDownload.this.addLog("StateTerminateDataTransferResponse *** Unhandled response" + DebugHelper.PrintableData(input.RxRdlData));
                DtcoDownload.this.automat.GoState(null);
            }
        }
    };

    public int getDownloadedBlocks()
    {
        return this.downloadedBlocks;
    }

    /**
     * Ignores a listener that is already registered, so no listener is notified twice per block.
     */
    public void register(final IDtcoDownloadProgressListener listener)
    {
        if (!this.listeners.contains(listener))
            this.listeners.add(listener);
    }

    /**
     * Removes the listener only if it is registered; unknown listeners are ignored.
     */
    public void unregister(final IDtcoDownloadProgressListener listener)
    {
        if (this.listeners.contains(listener))
            this.listeners.remove(listener);
    }
}
