/*
 * Client-side bridge between an activity and DataProcessingService over the AIDL interface
 * IDataProcessingService. GetBundle and ProcessBundle queue outgoing bundles on a handler owned by
 * SendMsgBundleThread, which waits for the service, rebinds if needed and then forwards each
 * bundle. Incoming bundles arrive through serviceCallback, are decoded with BundleBuilder and
 * posted to handlers on the constructing thread, which pass them to the client's visitors. Use
 * follows a fixed order: construct, call onCreate or connect to bind, send bundles, then call
 * onDestroy, which queues SHUT_DOWN so the worker thread disconnects and ends after the bundles
 * queued before it.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.bundle.BundleBuilder;
import de.obvitix.mobile.android.spedionapp.model.bundle.IBuildableBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.RestartServicesAfterLoginBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingCallback;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

public class DataServiceProvider {

    /**
     * Message.what codes for sendBundleHandler: PROCESS_BUNDLE and GET_BUNDLE select the service
     * call in sendBundle, and SHUT_DOWN ends the worker thread.
     */
    private static final int          PROCESS_BUNDLE     = 0;
    private static final int          GET_BUNDLE         = 1;
    private static final int          SHUT_DOWN          = 2;
    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs this provider, and that thread must have one. An INFO bundle is visited by the
     * info visitor and then again by the get visitor when both exist; other types go only to the
     * get visitor. Exceptions are logged.
     */
    private final Handler             getBundleHandler   = new Handler() {
                                                             @Override
                                                             public void handleMessage(final Message msg) {
                                                                 try {
                                                                     final AbstractGetBundle ts = (AbstractGetBundle) msg.obj;
                                                                     if (client.getGetInfoBundleVisitor() != null
                                                                             && ts.dataType == DataType.INFO) {
                                                                         ts.visit(client.getGetInfoBundleVisitor());
                                                                     }
                                                                     if (client.getGetBundleVisitor() != null) {
                                                                         ts.visit(client.getGetBundleVisitor());
                                                                     }
                                                                 } catch (final Exception e) {
                                                                     LogEx.e("Exception:", e);
                                                                 }
                                                             }
                                                         };
    /**
     * Assigned inside SendMsgBundleThread.run, so it can still be null just after the constructor
     * returns; GetBundle and ProcessBundle queue nothing while it is null.
     */
    private Handler                   sendBundleHandler;

    /**
     * Runs on the constructing thread, like getBundleHandler. INFO and INCOMINGTEXTMSG bundles go
     * to the info visitor. Separately, any bundle whose type is in the client's data types goes to
     * the process visitor, so one bundle can reach both. A type in neither group reaches no
     * visitor.
     */
    private final Handler             processBundleHandler = new Handler() {
                                                               @Override
                                                               public void handleMessage(final Message msg) {
                                                                   final AbstractProcessBundle ts = (AbstractProcessBundle) msg.obj;
                                                                   if (client.getInfoProcessVisitor() != null) {
                                                                       if (ts.dataType == DataType.INFO
                                                                               || ts.dataType == DataType.INCOMINGTEXTMSG) {
                                                                           ts.visit(client.getInfoProcessVisitor());
                                                                       }
                                                                   }
                                                                   if (client.getGetProcessVisitor() != null
                                                                           && client.getDataTypes() != null
                                                                           && client.getDataTypes().contains(ts.dataType)) {
                                                                       ts.visit(client.getGetProcessVisitor());
                                                                   }
                                                               }
                                                           };
    /**
     * Non-null from connect until disconnect, which uses it to unbind.
     */
    private ServiceConnection         dataProcessingServiceConnection = null;
    /**
     * Set when binding completes and cleared by disconnect; while it is null, isServiceAvailable
     * reports false and sendBundle keeps waiting.
     */
    private IDataProcessingService    dataProcessingService;
    private final Thread              sendMsgBundleThread;
    /**
     * Passed to registriereCallback for each data type. Its methods may run on a binder thread, so
     * they only decode the bundle and post it to the handlers above. Bundles of the other
     * transport class are ignored.
     */
    private final IDataProcessingCallback serviceCallback = new IDataProcessingCallback.Stub() {
                                                                      @Override
                                                                      public void processDataStorageChange(final Bundle bundle) {
// Verarbeitet eine Änderung im Datenbestand
                                                                          try {
                                                                              final IBuildableBundle transport = BundleBuilder.getObjectFromBundle(bundle);
                                                                              if (transport instanceof AbstractProcessBundle) {
                                                                                  final AbstractProcessBundle ts = (AbstractProcessBundle) transport;
                                                                                  final Message msg = processBundleHandler.obtainMessage();
                                                                                  msg.obj = ts;
                                                                                  processBundleHandler.sendMessage(msg);
                                                                              }
                                                                          } catch (final Exception e) {
                                                                              LogEx.e("Exception:", e);
                                                                          }
                                                                      }

                                                                      @Override
                                                                      public void processGet(final Bundle bundle) {
// Verarbeitet ein Get, das bei diesem Client ankommt
                                                                          try {
                                                                              // When the client has neither get visitor, the
                                                                              // bundle is not decoded at all.
                                                                              if (client.getGetBundleVisitor() != null
                                                                                      || client.getGetInfoBundleVisitor() != null) {
                                                                                  final IBuildableBundle transport = BundleBuilder.getObjectFromBundle(bundle);
                                                                                  if (transport instanceof AbstractGetBundle) {
                                                                                      final AbstractGetBundle ts = (AbstractGetBundle) transport;
                                                                                      final Message msg = getBundleHandler.obtainMessage();
                                                                                      msg.obj = ts;
                                                                                      getBundleHandler.sendMessage(msg);
                                                                                  }
                                                                              }
                                                                          } catch (final Exception e) {
                                                                              LogEx.e("Exception:", e);
                                                                          }
                                                                      }
                                                                  };

    /**
     * Receives binding results from the system. registriereCallback and entferneCallback both
     * iterate getClientDataTypesAndInfo, so entferneCallback reaches only the types the client
     * returns at that moment.
     */
    private class MyServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(final ComponentName className, final IBinder service) {
            dataProcessingService = IDataProcessingService.Stub.asInterface(service);
            LogEx.v("dataProcessingService set: " + dataProcessingService);

            try {
                if (dataProcessingService != null) {
                    for (final DataType dataType : getClientDataTypesAndInfo()) {
                        // The service receives the enum ordinal rather than the DataType, so
                        // reordering DataType constants changes the numbers sent here and by every
                        // entferneCallback call.
                        dataProcessingService.registriereCallback(
                                serviceCallback,
                                dataType.ordinal());
                    }
                }
                // Runs only after every registriereCallback has succeeded, so a request the client
                // makes here can already be answered through serviceCallback; an exception during
                // registration skips this call.
                client.onDataServiceConnected();
                LogEx.v("DataService Connected");
            } catch (final Exception e) {
                LogEx.e("Exception at connect to Service:", e);
            }
        }

        @Override
        public void onServiceDisconnected(final ComponentName className) {
            // Only calls entferneCallback; dataProcessingService stays set here and is cleared by
            // disconnect.
            try {
                if (dataProcessingService != null) {
                    for (final DataType dataType : getClientDataTypesAndInfo()) {
                        dataProcessingService.entferneCallback(
                                serviceCallback,
                                dataType.ordinal());
                    }
                }
                LogEx.v("DataService DisConnected");
            } catch (final RemoteException e) {
                LogEx.e("Exception at disconnect from Service:", e);
            }
        }

    }
    private final Activity            activity;
    private final IDataServiceClient  client;

    public DataServiceProvider(final Activity activity, final IDataServiceClient client) {
        LogEx.v("DataServiceProvider create");
        this.activity = activity;
        this.client = client;
        sendBundleHandler = null;
        sendMsgBundleThread = new SendMsgBundleThread();
        sendMsgBundleThread.start();
    }

    /**
     * Returns the client's data types followed by INFO and INCOMINGTEXTMSG, each added only if
     * missing. A client list [INFO] gives [INFO, INCOMINGTEXTMSG], and a null list gives the same
     * two entries.
     */
    private List<DataType> getClientDataTypesAndInfo() {
        final List<DataType> list = new ArrayList<DataType>();
        if (client.getDataTypes() != null) {
            list.addAll(client.getDataTypes());
        }
        if (!list.contains(DataType.INFO)) {
            list.add(DataType.INFO);
        }
        if (!list.contains(DataType.INCOMINGTEXTMSG)) {
            list.add(DataType.INCOMINGTEXTMSG);
        }
        return list;
    }

    /**
     * The bundle travels as the message data and the state as what, which is how the worker
     * handler and hasMsgInQueue tell the kinds apart.
     */
    private Message getBundleMessage(final Bundle bundle, final int state) {
        final Message msg = new Message();
        msg.setData(bundle);
        msg.what = state;
        return msg;
    }

    /**
     * Blocks the calling thread until the service reports it has started. Each failed check sleeps
     * 250 ms, and every 10th retry rebinds. When counter reaches 101 the bundle is logged to
     * ServiceNotAvailable.txt and discarded, after 101 sleeps of about 25 seconds in total and 10
     * rebinds. isServiceAvailable(true) can also rebind by itself after a DeadObjectException.
     */
    private void sendBundle(final Bundle bundle, final int state) {
        int counter = 0;
        while (!isServiceAvailable(true)) {
            try {
                LogEx.v("ActionManager Service available = sleep; Counter: " + counter);
                Thread.sleep(250);
                counter++;
                if (counter % 10 == 0) {
                    disconnect();
                    connect();
                }
                if (counter > 100) {
                    LogFileWriter.write("Service not available. discard bundle "
                            + bundle.getInt("BundleIdentifyer")
                            + ", "
                            + this.activity,
                            "/Logs/", "ServiceNotAvailable.txt");
                    LogEx.e("ActionManager Service not available after "
                            + counter
                            + " tries. Discard bundle: "
                            + bundle.getInt("BundleIdentifyer")
                            + ", "
                            + this.activity);
                    return;
                }
            } catch (final InterruptedException e1) {
                // An interrupt is only printed, and the loop keeps waiting.
                e1.printStackTrace();
            }
        }
        try {
            // SHUT_DOWN never reaches this point, and any state other than GET_BUNDLE or
            // PROCESS_BUNDLE sends nothing.
            if (state == GET_BUNDLE) {
                dataProcessingService.get(bundle);
            } else if (state == PROCESS_BUNDLE) {
                dataProcessingService.process(bundle);
            }
        } catch (final Exception e) {
            LogEx.e("ActionManager Fehler beim versenden eines Bundles:", e);
        }
    }

    /**
     * Queues the bundle for the worker thread and returns at once; bundles from this method and
     * ProcessBundle are sent in call order.
     */
    public void GetBundle(final Bundle bundle) {
        if (sendBundleHandler != null) {
            sendBundleHandler.sendMessage(getBundleMessage(bundle, GET_BUNDLE));
        }
    }

    public void ProcessBundle(final Bundle bundle) {
        if (sendBundleHandler != null) {
            sendBundleHandler.sendMessage(getBundleMessage(bundle, PROCESS_BUNDLE));
        }
    }

    /**
     * startService keeps the service running apart from this binding. Binding goes through the
     * application context, so unbinding must use the same context, as disconnect does. A new
     * connection object is created on every call.
     */
    public void connect() {
        try {
            dataProcessingServiceConnection = new MyServiceConnection();
            final Intent intent = new Intent(activity, DataProcessingService.class);
            intent.setAction(IDataProcessingService.class.getName());
            activity.startService(intent);
            activity.getApplicationContext().bindService(
                    intent,
                    dataProcessingServiceConnection,
                    Context.BIND_AUTO_CREATE);
        } catch (final Exception e) {
            LogEx.v("Connect Exception ", e);
        }
    }

    /**
     * Calls entferneCallback for each type while the service reference is still set, then unbinds.
     * Each step catches its own exceptions, so unbinding is still tried after a failed removal,
     * and both fields end up null either way.
     */
    public void disconnect() {
        try {
            if (dataProcessingService != null && serviceCallback != null) {
                for (final DataType dataType : getClientDataTypesAndInfo()) {
                    dataProcessingService.entferneCallback(serviceCallback, dataType.ordinal());
                }
            }
        } catch (final Exception e) {
            LogEx.e("DataServiceProvider Exception:", e);
        }
        try {
            if (dataProcessingServiceConnection != null) {
                activity.getApplicationContext().unbindService(dataProcessingServiceConnection);
            }
        } catch (final Exception e) {
            LogEx.i(
                    "Verbindung zum Service konnte nicht korrekt beendet werden.",
                    e);
        }
        dataProcessingServiceConnection = null;
        dataProcessingService = null;

    }

    /**
     * Needs sendBundleHandler to exist already. It sees only queued messages, not the one being
     * handled now.
     */
    public boolean hasMsgInQueue() {
        return sendBundleHandler.hasMessages(GET_BUNDLE)
                || sendBundleHandler.hasMessages(PROCESS_BUNDLE)
                || sendBundleHandler.hasMessages(SHUT_DOWN);
    }

    /**
     * True only when bound and isStarted answers true. A DeadObjectException means the service's
     * process has died; with the flag set, the binding is torn down and rebuilt, but this check
     * still returns false.
     */
    public boolean isServiceAvailable(final boolean callDisconnectToReconnectOnDeadObject) {
        try {
            if (dataProcessingService != null && dataProcessingService.isStarted()) {
                return true;
            }
            return false;
        } catch (final DeadObjectException e) {
            if (callDisconnectToReconnectOnDeadObject) {
                try {
                    disconnect();
                    connect();
                } catch (final Exception rex) {
                    LogEx.e("DeadObjectException reconnect failed = REx ", rex);
                }
            }
            return false;
        } catch (final RemoteException e) {
            LogEx.e("Service available = Rex ", e);
            return false;
        }
    }

    public void onCreate(final Bundle savedInstanceState) {
        onCreate();
    }

    /**
     * Queued behind any pending bundles, so those are sent, or waited on, before the disconnect.
     */
    public void onDestroy() {
        if (sendBundleHandler != null) {
            sendBundleHandler.sendEmptyMessage(SHUT_DOWN);
        }
    }

    /**
     * Calls sendBundle directly instead of queueing, so the caller's thread waits for the service
     * for up to the same limit of about 25 seconds.
     */
    public void onLoginWithoutPrefsChange() {
        try {
            sendBundle(new RestartServicesAfterLoginBundle().buildBundle(), PROCESS_BUNDLE);
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    public void onCreate() {
        LogEx.v("DataServiceProvicer - StartUP");
        connect();
    }

    private class SendMsgBundleThread extends Thread {
        @Override
        public void interrupt() {
            LogEx.v("interrupted");
            super.interrupt();
        }

        @Override
        public void run() {
            // Gives this thread a Looper, so sendBundleHandler handles one message at a time in
            // arrival order; a bundle stuck waiting in sendBundle holds back every later one.
            Looper.prepare();
            sendBundleHandler = new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    switch (msg.what) {
                        case GET_BUNDLE:
                            sendBundle(msg.getData(), GET_BUNDLE);
                            break;
                        case PROCESS_BUNDLE:
                            sendBundle(msg.getData(), PROCESS_BUNDLE);
                            break;
                        case SHUT_DOWN:
                            LogEx.v("DataServiceProvider - Shutdown");
                            disconnect();
                            // Ends Looper.loop and with it the thread; messages still queued after
                            // SHUT_DOWN are not handled.
                            getLooper().quit();
                            break;
                    }
                }
            };
            LogEx.v("DataServiceProvider Handler created");
            Looper.loop();
        }
    }
}
