/*
 * Binds from an IntentService to DataProcessingService, hands the bound IDataProcessingService to
 * a subclass hook once, then unbinds. connectToDataProcessingService polls a flag that the
 * connection callback sets. It retries the bind until it sees the connection or runs out of tries,
 * and in the latter case calls onServiceConnectionFailed. Subclasses do their work in
 * onServiceConnected and may override createBaseIntent and the failure hook.
 */
package de.obvitix.mobile.android.spedionapp.service.dataprocessing;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public abstract class AbstractBroadcastForwarder extends IntentService  {
	/**
	 * Caps the bind attempts; with the 5 second wait per attempt, a bind that never connects is
	 * given up after about 500 seconds.
	 */
	protected static final int MAX_TRIES_TO_BIND_SERVICE = 100;
	private boolean isBoundToDataProcessingService = false;
	
	public AbstractBroadcastForwarder(String name) { super(name);}
	public AbstractBroadcastForwarder() {super("unknown");}
	
	protected ServiceConnection dataProcessingServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			isBoundToDataProcessingService = true;
			IDataProcessingService dataProcessingService = IDataProcessingService.Stub.asInterface(service);
			try {
				// Subclass work runs before the unbind; an exception here is logged and the
				// service is still unbound.
				AbstractBroadcastForwarder.this.onServiceConnected(dataProcessingService);
			} catch (Exception e) {
				e.printStackTrace();
				LogEx.e("Exception: ", e);
			} finally {
				unbindService(dataProcessingServiceConnection);
			}
		}
		
		@Override
		public void onServiceDisconnected(ComponentName className) {
			isBoundToDataProcessingService = false;
		}
	};

	protected abstract void onServiceConnected(IDataProcessingService dataProcessingService);

	/**
	 * Called only after every bind attempt has failed; does nothing unless overridden.
	 */
	protected void onServiceConnectionFailed(){}

	/**
	 * Blocks the calling thread between attempts, so it must not run on the main thread, where the
	 * connection callback that sets the flag is delivered. Each attempt calls bindService again
	 * until the flag turns true.
	 */
	protected void connectToDataProcessingService() {
		isBoundToDataProcessingService = false;
		
		for (int i = 0; i < MAX_TRIES_TO_BIND_SERVICE; ++i) {
			LogEx.v("start Binding");
			bindService(createBaseIntent(), dataProcessingServiceConnection, Context.BIND_AUTO_CREATE);
			
			try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                LogEx.e(e);
            }
			
			if (isBoundToDataProcessingService) {
				LogEx.v("Binding completed");
				return;
			} else {
				LogEx.v("Binding:" + i + ": waiting for binding connection");
			}
		}
		
		LogEx.e("Service could not be bound to forwarder " + this);
		onServiceConnectionFailed();
	}
	
	protected Intent createBaseIntent() {
		// Explicit intent to DataProcessingService, with the interface name as its action.
		Intent serviceIntent = new Intent(this, DataProcessingService.class);
		serviceIntent.setAction(IDataProcessingService.class.getName());
		return serviceIntent;
	}
}
