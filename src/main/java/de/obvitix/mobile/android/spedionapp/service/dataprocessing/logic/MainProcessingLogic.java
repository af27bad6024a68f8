/*
 * Moves messages between the app and the communication service in both directions. An outgoing
 * message given to send is posted to a worker thread with its own Looper. There it is filled with
 * timestamp, ETA, trailer, driver, vehicle, GPS, FMS and ID data, handed to the communication
 * service, and then reported to registered listeners. An incoming message goes to the first entry
 * in messageProcessors whose key class it is an instance of. Connection-down checks combine the
 * outgoing queue size with the time since the last successful connect, against thresholds read
 * once from preferences; start() must run before send can make progress.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import de.obvitix.mobile.android.spedionapp.model.data.CoDrivers;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessageTransmissionFailedListener;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessageTransmittedListener;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.DriverLogoutMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.MaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.AbstractTextMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.text.ExtendedTextMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourModifyMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourStornoMessage;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AttachedObjectInfo;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AttachedObjectPosition;
import de.obvitix.mobile.android.spedionapp.service.communication.ClearQueueResult;
import de.obvitix.mobile.android.spedionapp.service.communication.CommunicationServiceException;
import de.obvitix.mobile.android.spedionapp.service.communication.ICommunicationService;
import de.obvitix.mobile.android.spedionapp.service.communication.IMessageReciever;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageImpl;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.ui.textmessage.MessageWriteActivity;
import de.obvitix.mobile.android.spedionapp.ui.util.LogOutHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.log.LogHelper;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainProcessingLogic
  implements IMainProcessingLogic, IServiceWorker, IMessageTransmissionFailedListener
{
  /**
   * The what code given to every message posted by send; areAllMsgAddedToPersistentQueue looks for
   * pending messages with this code to tell whether the worker is still busy.
   */
  private static final int MSG_TO_PERSITENT_OUTGOING_QUEUE = 123465;
  private final ICommunicationService communicationSerice;
  /**
   * May be null until setFmsManager is called; addFmsInfos then sends the message without FMS
   * values.
   */
  private IFmsManager fmsManager;
  private final DataProcessingService dataProcessingService;
  /**
   * Guarded by synchronizing on the list itself in addListener, removeListener and
   * notifyOutgoingMsgSavedListeners.
   */
  private ArrayList<IMainProcessingLogicListener> listeners;
  /**
   * Only onTransmissionFailed writes this, so it holds the exception of the most recent reported
   * failure, or null if none was reported.
   */
  private CommunicationServiceException lastMessageSendException = null;
  /**
   * Null until the worker thread has run Looper.prepare and built its handler; volatile so that
   * send and areAllMsgAddedToPersistentQueue, running on other threads, see the value once it is
   * published.
   */
  private volatile Handler sendMessageHandler = null;
  // Worker thread that enriches outgoing messages and hands them to the communication service
  private final Thread sendMessageThread = new Thread()
  {
    public void run()
    {
      // Must run before the Handler is built, because the no-argument Handler constructor binds to
      // the current thread's Looper and fails without one.
      Looper.prepare();
      MainProcessingLogic.setSendMessageHandler(MainProcessingLogic.this, new Handler()
      {
        public void handleMessage(Message handlerMessage)
        {
          IMessage message = (IMessage)handlerMessage.obj;
          try
          {
            // Preparation, sending, post-send handling and listener notification run in this
            // order; if any step throws, the later steps are skipped and the exception is only
            // logged.
            IMessage preparedMessage = MainProcessingLogic.prepareOutgoingMessage(MainProcessingLogic.this, message);
            MainProcessingLogic.getCommunicationService(MainProcessingLogic.this).send(preparedMessage);
            // Runs only after the communication service has taken the prepared message, so a
            // logout message is sent before the driver is removed.
            MainProcessingLogic.handleInsertedOutgoingMessage(MainProcessingLogic.this, preparedMessage);
            MainProcessingLogic.this.notifyOutgoingMsgSavedListeners();
            return;
          }
          catch (Exception e)
          {
            LogEx.e("Exception:", e);
          }
        }
      });
      // Blocks and handles posted messages one at a time until dispose calls quitSafely on this
      // Looper.
      Looper.loop();
    }
  };
  /**
   * HashMap iteration order is not defined, so when a message is an instance of more than one key
   * class, the processor chosen is not fixed.
   */
  private HashMap<Class<?>, IMessageProcessingLogic> messageProcessors;
  private final IMessageReciever msgReciever = new IMessageReciever()
  {
    public void process(IMessage message)
    {
      try
      {
        // Returns as soon as the first matching processor has run; an exception thrown by a
        // processor is logged and also ends the method, so the no-processor log below is not
        // written.
        for (Map.Entry<Class<?>, IMessageProcessingLogic> entry : MainProcessingLogic.getMessageProcessors(MainProcessingLogic.this).entrySet())
        {
          if (entry.getKey().isInstance(message))
          {
            entry.getValue().processRecievedMessage(message);
            return;
          }
        }
      }
      catch (Exception e)
      {
        LogEx.e("Exception:", e);
        e.printStackTrace();
        return;
      }
      // This is reached only when no key class matches.
      LogEx.e("No Message Processor found!");
    }
  };
  /**
   * This and the two fields below use -1 to mean "not loaded yet"; their getters parse the
   * preference on first use and keep the result for all later calls.
   */
  private int durationSinceLastConnectToObvitixConnectinDownThresholdForMobileConnectionRestart = -1;
  private int durationSinceLastConnectToObvitixConnectionDownThresholdForUserNotification = -1;
  private int outgoingQueueSizeConnectionDownThreshold = -1;
  
  /**
   * Registers this object, the message receiver, a logoff handler and an attachment-cleanup
   * listener with the communication service before start() is called.
   */
  public MainProcessingLogic(ICommunicationService communicationService, final DataProcessingService dataProcessingService)
  {
    this.communicationSerice = communicationService;
    this.communicationSerice.register(this);
    this.dataProcessingService = dataProcessingService;
    this.listeners = new ArrayList();
    // Anonymous HashMap subclass whose instance initializer fills the map with one processor per
    // handled message class.
    this.messageProcessors = new HashMap<Class<?>, IMessageProcessingLogic>()
    {
      {
        put(AbstractTextMessage.class, new TextMessageProcessingLogic(MainProcessingLogic.this));
        put(TourMessage.class, new TourProcessingLogic(MainProcessingLogic.this));
        // Storno and modify processing both use the TOUR storage. If it cannot be opened, they
        // stay unset.
        try {
        DataStorageImpl stornoStorage = DataStorageManager.getInstance().getStorage(DataType.TOUR);
        put(TourStornoMessage.class, new TourStornoProcessingLogic(MainProcessingLogic.this, stornoStorage));
        DataStorageImpl modifyStorage = DataStorageManager.getInstance().getStorage(DataType.TOUR);
        put(TourModifyMessage.class, new TourModifyProcessingLogic(MainProcessingLogic.this, modifyStorage));
        } catch (IOException e) {
          LogEx.e(e);
        }
        // Added after the try block, so the maintenance processor is registered even when the TOUR
        // storage fails to open.
        put(MaintenanceMessage.class, new MaintenanceMessageProcessingLogic(MainProcessingLogic.this, dataProcessingService));
      }
    };
    this.communicationSerice.registerMsgReciever(this.msgReciever);
    this.communicationSerice.register(new LogOffProcessingLogic(DataProcessingService.getDataprocessingContextWrapper()));
    this.communicationSerice.register(new IMessageTransmittedListener()
    {
      public void onMessageTransmitted(IMessage message)
      {
        LogEx.v("delete Attachments: id: " + message.getID());
        // Attachments of text messages are left in place after transmission; those of all other
        // message types are deleted.
        if (!(message instanceof AbstractTextMessage)) {
          message.deleteAttachments(MainProcessingLogic.this.dataProcessingService);
        }
      }
    });
  }
  
  /**
   * Static accessors through which the anonymous worker-thread and receiver classes reach this
   * instance's private state and methods.
   */
  static ICommunicationService getCommunicationService(MainProcessingLogic logic)
  {
    return logic.communicationSerice;
  }
  
  static HashMap<Class<?>, IMessageProcessingLogic> getMessageProcessors(MainProcessingLogic logic)
  {
    return logic.messageProcessors;
  }
  
  static void setSendMessageHandler(MainProcessingLogic logic, Handler sendMessageHandler)
  {
    logic.sendMessageHandler = sendMessageHandler;
  }
  
  static IMessage prepareOutgoingMessage(MainProcessingLogic logic, IMessage message)
  {
    return logic.addOutgoingInfos(message);
  }
  
  static void handleInsertedOutgoingMessage(MainProcessingLogic logic, IMessage message)
  {
    logic.processingAfterMsgInsertedToOutgoingQueue(message);
  }
  
  /**
   * Reads indices 0 to 4, so a non-null array shorter than five elements throws. Only positive
   * weights are set: for example, {7000, 0, 8000, 0, 0} sets indices 0 and 2 and leaves the others
   * unchanged.
   */
  private void addAxleWeights(AbstractMessage message, FmsData fmsData)
  {
    double[] axleWeights = fmsData.getAxleWeights();
    if (axleWeights != null) {
      for (int i = 0; i < 5; i++)
      {
        double axleWeight = axleWeights[i];
        if (axleWeight > 0.0D) {
          message.setAxleWeight(axleWeight, i);
        }
      }
    }
  }
  
  /**
   * Loads driver, co-drivers and vehicle from preferences on every call; any of them that is
   * missing leaves its message fields as they were.
   */
  private IMessage addDriverVehicleInfos(IMessage outgoingMessage)
  {
    AbstractMessage message = (AbstractMessage)outgoingMessage;
    Driver driver = Driver.loadFromPreference(DataProcessingService.getDataprocessingContextWrapper());
    if (driver != null)
    {
      message.driver = driver.Pin;
      message.fromID = driver.Id;
    }
    CoDrivers coDrivers = CoDrivers.loadFromPreference(DataProcessingService.getDataprocessingContextWrapper());
    if (coDrivers != null) {
      message.coDriverIds = coDrivers.getCodriverIdsString();
    }
    Vehicle vehicle = Vehicle.loadFromPreference(DataProcessingService.getDataprocessingContextWrapper());
    if (vehicle != null) {
      message.vehicleID = vehicle.Id;
    }
    return message;
  }
  
  /**
   * ETA fields are filled only when the service exists and its ETA info is present and valid;
   * otherwise the message is returned unchanged.
   */
  private IMessage addETAInfos(IMessage outgoingMessage)
  {
    AbstractMessage message = (AbstractMessage)outgoingMessage;
    if ((getDataProcessingService() != null) && (getDataProcessingService().getETAInfo() != null) && (getDataProcessingService().getETAInfo().isValid()))
    {
      ETAInfo etaInfo = getDataProcessingService().getETAInfo();
      message.ETATime = etaInfo.getArrivalTime();
      message.ETADistance = etaInfo.getDistance();
      message.ETATrafficDelayInMs = etaInfo.getTrafficDelayInMs();
      message.ETADestinationHash = etaInfo.getDestination().getMD5();
    }
    return message;
  }
  
  private IMessage addFmsInfos(IMessage outgoingMessage)
  {
    AbstractMessage message = (AbstractMessage)outgoingMessage;
    // Copied into a local so that a concurrent setFmsManager cannot change the reference between
    // the null check and the call.
    IFmsManager fmsManager = this.fmsManager;
    FmsData fmsData = (fmsManager == null) ? null : fmsManager.getFmsData();
    if (fmsData == null)
    {
      LogEx.v("Keine Fms Werte vorhanden.");
      return message;
    }
    // The speed is truncated toward zero, so 87.9 is sent as 87.
    message.speed = ((int)fmsData.getVehicleSpeed());
    message.odometer = fmsData.getTotalDistance();
    double tankLevel = fmsData.Fuel_Level;
    if (tankLevel > 0.0D) {
      message.fuelLevel = tankLevel;
    }
    addAxleWeights(message, fmsData);
    tankLevel = fmsData.AftertreatmentDieselExhaustFluidTankLevel;
    if (tankLevel > 0.0D) {
      // The AdBlue level is truncated to an int as well; zero or negative levels, like zero or
      // negative fuel levels, are not sent.
      message.fuel_level_adblue = ((int)tankLevel);
    }
    int grossWeight = fmsData.GrossCombinationVehicleWeight;
    // The int weight is promoted to double for the comparison, so any weight of 1 or more is
    // written.
    if (grossWeight > 0.0D) {
      message.vehicle_gross_weight = grossWeight;
    }
    // Consumption and FMS timestamp are written whenever FMS data exists, with no check on their
    // values.
    message.fuel_consumption = fmsData.Total_Fuel_Consumption;
    message.fms_timestamp = DateUtilities.toGermanString(fmsData.Time_Parsing_Real_Fms_From_Adapter);
    Integer serviceDistance = fmsData.Service_Distance_Int;
    if (serviceDistance != null) {
      message.service_distance = serviceDistance;
    }
    Double fuelLevel2 = fmsData.FuelLevel2;
    if (fuelLevel2 != null) {
      message.fuelLevel2 = fuelLevel2;
    }
    Double remainingChargePercentage = fmsData.ElectricVehicleRemainingChargePercentage;
    if (remainingChargePercentage != null) {
      message.electricVehicleRemainingChargePercentage = remainingChargePercentage;
    }
    Double remainingDistanceInKm = fmsData.ElectricVehicleEstimatedRemainingDistanceInKm;
    if (remainingDistanceInKm != null) {
      message.electricVehicleEstimatedRemainingDistanceInKm = remainingDistanceInKm;
    }
    Integer chargingState = fmsData.ElectricVehicleChargingState;
    if (chargingState != null) {
      message.electricVehicleChargingState = chargingState;
    }
    Double totalEnergyThroughputInKWh = fmsData.ElectricVehicleTotalEnergyThroughputInKWh;
    if (totalEnergyThroughputInKWh != null) {
      message.electricVehicleTotalEnergyThroughputInKWh = totalEnergyThroughputInKWh;
    }
    Double voltageExternalBattery = fmsData.VoltageExternalBattery;
    if (voltageExternalBattery != null) {
      message.voltageExternalBattery = voltageExternalBattery;
    }
    Double voltageInternalBattery = fmsData.VoltageInternalBattery;
    if (voltageInternalBattery != null) {
      message.voltageInternalBattery = voltageInternalBattery;
    }
    return message;
  }
  
  /**
   * Position fields are set only when a cached position exists, but gpsfix is always set: "A" with
   * a current fix, otherwise "V".
   */
  private IMessage addGpsValues(IMessage outgoingMessage)
  {
    AbstractMessage message = (AbstractMessage)outgoingMessage;
    SerializableLocation lastPosition = GpsPositionCache.getInstance().getLastPosition();
    if (lastPosition != null)
    {
      message.latitude = lastPosition.latitude;
      message.longitude = lastPosition.longitude;
      message.direction = ((int)lastPosition.bearing);
      message.gps_timestamp = DateUtilities.toGermanString(lastPosition.timeStamp);
      message.gps_accurency_in_meter = lastPosition.accuracy;
      message.altitude = lastPosition.altitude;
    }
    if (GpsPositionCache.getInstance().hasFix()) {
      message.gpsfix = "A";
    } else {
      message.gpsfix = "V";
    }
    if (message.getAttachedObjects() != null)
    {
      // Looks up each attached object with a non-null ID at the message's own time; this is why
      // addTimestamp must run before this step.
      for (AttachedObjectInfo info : message.getAttachedObjects().attachedObjects)
      {
        if (info.getId() != null)
        {
          AttachedObjectPosition position = this.dataProcessingService.attachedObjectsGpsPositionCache.getCurrentLocationForTrailer(info.getId(), message.getTime());
          if (position != null) {
            info.setAttachedObjectPosition(position);
          }
        }
      }
    }
    return message;
  }
  
  /**
   * An ID is generated only when none is set, so a message that passes through here a second time
   * keeps its original ID.
   */
  private IMessage addId(IMessage outgoingMessage)
  {
    AbstractMessage message = (AbstractMessage)outgoingMessage;
    if (message.getID() == null) {
      message.generateUIDForMessage();
    }
    return message;
  }
  
  private IMessage addOutgoingInfos(IMessage outgoingMessage)
  {
    // The calls run from the innermost outward: timestamp, ETA, trailers and bodies, driver and
    // vehicle, GPS, FMS, and finally ID. GPS comes after the timestamp and after trailers and
    // bodies because it needs the message time and the attached objects those steps provide.
    IMessage message = addFmsInfos(addGpsValues(addDriverVehicleInfos(addTrailerAndBodies(addETAInfos(addTimestamp(outgoingMessage))))));
    return addId(message);
  }
  
  private IMessage addTimestamp(IMessage outgoingMessage)
  {
    AbstractMessage message = (AbstractMessage)outgoingMessage;
    // A null or empty time string both count as unset and get the current date and time; a time
    // already set by the caller is kept.
    if ((message.getTimeString() == null) || (message.getTimeString().equals(""))) {
      message.setTime(DateUtilities.getActDateTime());
    }
    return message;
  }
  
  private IMessage addTrailerAndBodies(IMessage outgoingMessage)
  {
    return addTrailerInNewFormat(outgoingMessage);
  }
  
  private IMessage addTrailerInNewFormat(IMessage outgoingMessage)
  {
    AbstractMessage message = (AbstractMessage)outgoingMessage;
    Vehicle vehicle = Vehicle.loadFromPreference(DataProcessingService.getDataprocessingContextWrapper());
    // Attached objects are filled from preferences only when the message has none yet; a failure
    // while loading them is logged and does not stop the message.
    if (message.getAttachedObjects() == null)
    {
      try
      {
        VehicleManagementData vehicleManagementData = VehicleManagementData.loadFromPreference(DataProcessingService.getDataprocessingContextWrapper());
        if (vehicleManagementData != null) {
          vehicleManagementData.addAttachedObjectsInfoToMsg(message);
        }
      }
      catch (Exception e)
      {
        LogEx.e(e);
      }
    }
    // Trailer and body names overwrite the message fields only when the stored vehicle has that
    // part.
    if ((vehicle != null) && (vehicle.hasTrailer())) {
      message.trailer = vehicle.getTrailer().getName();
    }
    if ((vehicle != null) && (vehicle.hasBody1())) {
      message.body1 = vehicle.getBody1().getName();
    }
    if ((vehicle != null) && (vehicle.hasBody2())) {
      message.body2 = vehicle.getBody2().getName();
    }
    return message;
  }
  
  /**
   * Measures from the timestamp of the last successful webservice connect stored in preferences,
   * in whatever unit DateUtilities returns.
   */
  private long getDurationSinceLastConnectToObvitix()
  {
    return DateUtilities.getDurationFromNowAsLong(DateUtilities.toDate(PrefsHelper.loadPref(this.dataProcessingService.getContext(), "WEBSERVICE_LAST_SUCCESSFUL_CONNECT_TIMESTAMP")));
  }
  
  private int getDurationSinceLastConnectToObvitixConnectinDownThresholdForMobileConnectionRestart(ContextWrapper wrapper)
  {
    if (this.durationSinceLastConnectToObvitixConnectinDownThresholdForMobileConnectionRestart == -1) {
      // Integer.parseInt throws NumberFormatException if the preference is missing or not a
      // number, and the field then stays -1, so the next call tries again.
      this.durationSinceLastConnectToObvitixConnectinDownThresholdForMobileConnectionRestart = Integer.parseInt(PrefsHelper.loadPref(wrapper, "WEBSERVICE_CONNECTION_MONITORING_TIMEOUT_TO_OBVITIX"));
    }
    return this.durationSinceLastConnectToObvitixConnectinDownThresholdForMobileConnectionRestart;
  }
  
  private int getDurationSinceLastConnectToObvitixConnectionDownThresholdForUserNotificataion()
  {
    if (this.durationSinceLastConnectToObvitixConnectionDownThresholdForUserNotification == -1) {
      this.durationSinceLastConnectToObvitixConnectionDownThresholdForUserNotification = Integer.parseInt(PrefsHelper.loadPref(this.dataProcessingService.getContext(), "WEBSERVICE_CONNECTION_MONITORING_DISPLAY_TIMEOUT_TO_OBVITIX"));
    }
    return this.durationSinceLastConnectToObvitixConnectionDownThresholdForUserNotification;
  }
  
  private int getOutgoingQueueSizeConnectionDownThreshold(ContextWrapper wrapper)
  {
    if (this.outgoingQueueSizeConnectionDownThreshold == -1) {
      this.outgoingQueueSizeConnectionDownThreshold = Integer.parseInt(PrefsHelper.loadPref(wrapper, "WEBSERVICE_CONNECTION_MONITORING_TIMEOUT_TO_OBVITIX_MESSAGES"));
    }
    return this.outgoingQueueSizeConnectionDownThreshold;
  }
  
  /**
   * For a driver logout message, the stored driver is removed once the message has been sent.
   */
  private void processingAfterMsgInsertedToOutgoingQueue(IMessage message)
  {
    if ((message instanceof DriverLogoutMaintenanceMessage))
    {
      LogEx.i("Driver wurde entfernt.");
      LogOutHelper.deleteDriver(getDataProcessingService());
    }
  }
  
  /**
   * Adding a listener that is already registered has no effect.
   */
  public void addListener(IMainProcessingLogicListener listener)
  {
    synchronized (this.listeners)
    {
      if (!this.listeners.contains(listener)) {
        this.listeners.add(listener);
      }
    }
  }
  
  public boolean areAllMsgAddedToPersistentQueue()
  {
    // Read into a local because the field is volatile and could otherwise be read twice.
    Handler sendMessageHandler = this.sendMessageHandler;
    if (sendMessageHandler != null) {
      // A pending message with this code means a call to send has been queued but the worker has
      // not yet passed it to the communication service. If the handler does not exist
      // yet, the answer is false.
      return !sendMessageHandler.hasMessages(MSG_TO_PERSITENT_OUTGOING_QUEUE);
    }
    return false;
  }
  
  public ClearQueueResult deleteAllMsgsFromOutgoingQueue()
  {
    return this.communicationSerice.deleteAllMsgsFromQueue();
  }
  
  public IMessage deleteFirstMsgFromOutgoingQueue()
  {
    return this.communicationSerice.deleteFirstMsgFromQueue();
  }
  
  /**
   * quitSafely lets messages that are already due finish before the loop ends. The thread cannot
   * be started again, because a second start() on the same Thread object throws.
   */
  public void dispose()
  {
    Handler sendMessageHandler = this.sendMessageHandler;
    if (sendMessageHandler != null) {
      sendMessageHandler.getLooper().quitSafely();
    }
  }
  
  public DataProcessingService getDataProcessingService()
  {
    return this.dataProcessingService;
  }
  
  public CommunicationServiceException getLastMessageSendException()
  {
    return this.lastMessageSendException;
  }
  
  public MaintenanceMessageProcessingLogic getMaintenanceMessageProcessingLogic()
  {
    return (MaintenanceMessageProcessingLogic)this.messageProcessors.get(MaintenanceMessage.class);
  }
  
  /**
   * Adds one when the worker has not finished, however many messages are still pending: 3 queued
   * with two pending gives 4, and so does 3 queued before the handler exists.
   */
  public int getOutgoingQueueSize()
  {
    int queuedCount = this.communicationSerice.getOutgoingQueueSize();
    int size = queuedCount;
    if (!areAllMsgAddedToPersistentQueue()) {
      size = queuedCount + 1;
    }
    return size;
  }
  
  public boolean isConnectionDown()
  {
    // True only when at least one message is waiting and the time since the last connect is
    // strictly greater than the display threshold.
    return (getOutgoingQueueSize() >= 1) && (getDurationSinceLastConnectToObvitix() > getDurationSinceLastConnectToObvitixConnectionDownThresholdForUserNotificataion());
  }
  
  public boolean isConnectionDownThatRestartIsRequired(ContextWrapper wrapper)
  {
    // Unlike isConnectionDown, this needs the queue to reach its own size threshold and the time
    // to pass the restart threshold.
    return (getOutgoingQueueSize() >= getOutgoingQueueSizeConnectionDownThreshold(wrapper)) && (getDurationSinceLastConnectToObvitix() > getDurationSinceLastConnectToObvitixConnectinDownThresholdForMobileConnectionRestart(wrapper));
  }
  
  public boolean isEnabled()
  {
    return true;
  }
  
  public void notifyOutgoingMsgSavedListeners()
  {
    ArrayList<IMainProcessingLogicListener> listenersCopy;
    synchronized (this.listeners)
    {
      // Listeners are called on a copy outside the lock, so a callback can add or remove listeners
      // without a ConcurrentModificationException and without holding the lock.
      listenersCopy = new ArrayList<IMainProcessingLogicListener>(this.listeners);
    }
    for (IMainProcessingLogicListener listener : listenersCopy) {
      listener.onMessageSavedInOutgoingQueue();
    }
  }
  
  public void onLoginFailed()
  {
    this.communicationSerice.onLoginFailed();
  }
  
  public void onLoginFinished()
  {
    this.communicationSerice.onLoginFinished();
  }
  
  public void onTransmissionFailed(IMessage message, CommunicationServiceException lastMessageSendException)
  {
    // Only records the exception; the message argument is not used.
    this.lastMessageSendException = lastMessageSendException;
  }
  
  public void removeListener(IMainProcessingLogicListener listener)
  {
    synchronized (this.listeners)
    {
      if (this.listeners.contains(listener)) {
        this.listeners.remove(listener);
      }
    }
  }
  
  /**
   * Does nothing; there is no state here that gets reset.
   */
  public void reset() {}
  
  /**
   * Blocks the caller, polling every 50 ms, until the worker thread has created its handler; if
   * start() is never called, this loop never ends. An interrupt during the sleep is caught and
   * logged, and the message is then not posted.
   */
  public void send(IMessage message)
  {
    try
    {
      Message handlerMessage = Message.obtain();
      handlerMessage.what = MSG_TO_PERSITENT_OUTGOING_QUEUE;
      handlerMessage.obj = message;
      // Wait until the send thread has created its handler
      while (this.sendMessageHandler == null)
      {
        LogEx.e("sendMessageHandler steht noch nicht zur Verfuegung.");
        Thread.sleep(50L);
      }
      if ((message instanceof ExtendedTextMessage)) {
        // Extended text messages are also written to the text message log with their ID, text,
        // type and the calling stack trace.
        MessageWriteActivity.writeTextMessageLog("add to queue. id:" + message.getID() + " text:" + ((ExtendedTextMessage)message).getMessageText() + " type: " + ((ExtendedTextMessage)message).type + "\n" + LogHelper.getStackTrace(new Throwable()));
      }
      // Posting returns at once; the enrichment and sending run later on the worker thread.
      this.sendMessageHandler.sendMessage(handlerMessage);
      return;
    }
    catch (Exception e)
    {
      LogEx.e("Exception:", e);
    }
  }
  
  public void setFmsManager(IFmsManager fmsManager)
  {
    this.fmsManager = fmsManager;
  }
  
  public void start()
  {
    // The communication service is started before the worker thread, so it is already running when
    // the first prepared message reaches it.
    this.communicationSerice.start();
    this.sendMessageThread.start();
  }
  
  public void stop()
  {
    // Stops only the communication service; the worker thread keeps running until dispose quits
    // its Looper.
    this.communicationSerice.stop();
  }
}
