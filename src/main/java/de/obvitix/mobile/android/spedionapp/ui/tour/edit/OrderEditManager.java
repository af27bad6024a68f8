/*
 * Handles a validated scan by finding the first order of the current place that the configured
 * matching accepts. That order is then reported as already scanned, rejected as filtered out of
 * the order list, or edited and saved through the base class. Success, error, already-scanned and
 * filtered sounds are loaded on a background thread that the constructor starts. playSound waits
 * up to about two seconds for that load to end before playing. Error dialogs use the configured
 * titles and texts, and stop releases all four players before the base class stops.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.edit;

import android.media.MediaPlayer;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.IOrderViewer;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.OrderEditDefinitionEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnActivityResultForwarder;
import de.obvitix.mobile.android.spedionapp.model.ui.IOnDialogFragmentForwarder;
import de.obvitix.mobile.android.spedionapp.ui.tour.workflow.IOnWorkflowFinishedForwarder;
import de.obvitix.mobile.android.spedionapp.util.audio.MediaPlayerHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.BarcodeScanErrorDialogFragment;
import de.obvitix.mobile.base.utils.datetime.Stopwatch;

public class OrderEditManager extends AbstractOrderEditManager<OrderEditDefinitionEntry> {

	private MediaPlayer mediaPlayerSuccess;
	private MediaPlayer mediaPlayerError;
	private MediaPlayer mediaPlayerAlreadyScanned;
	private MediaPlayer mediaPlayerFiltered;

	/**
	 * Set to true by the background loader once loading ends, even after an exception; playSound
	 * polls it before playing.
	 */
	private boolean initOfMediaPlayersDone=false;

	public OrderEditManager(FragmentActivity activity, OrderEditDefinitionEntry config,IOrderDataAccess orderDataAccess,
                            IOnActivityResultForwarder onActivityResultForwarder, IOnDialogFragmentForwarder onDialogFragmentForwarder, IOnWorkflowFinishedForwarder onWorkflowFinishedForwarder, EditText editText, IOrderViewer orderViewer) {
		super(activity,config,orderDataAccess,onActivityResultForwarder,onDialogFragmentForwarder,onWorkflowFinishedForwarder, editText, orderViewer);
		// Loading runs off the constructing thread, so a sound may be requested before its player
		// exists; playSound bridges that gap by waiting on the flag.
		initMediaPlayerAsync();
	}


	@Override
	protected void processValidatedScanResult(OrderScanResult scanResult) {
		doOrderMatching(scanResult);
	}

	/**
	 * Shown when the already-scanned matcher hits and has both a title and a text; unlike the
	 * other dialogs, no default strings replace a null title or text here.
	 */
	private DialogFragment createAlreadyScannedDialog() {
		String title  = null;
		String text  = null;
		if(getConfig().alreadyScannedMatching!=null){
			title = getConfig().alreadyScannedMatching.getErrorTitle(this.translator);
			text = getConfig().alreadyScannedMatching.getErrorText(this.translator);
		}
		return BarcodeScanErrorDialogFragment.newInstance(title,
				text,
				activity.getString(R.string.ok),getConfig().alreadyScannedMatching.getErrorSound(),shouldIncludeEditTextInErrorDialog());
	}


	private DialogFragment createErrorDialog() {
		String title  = null;
		String text  = null;
		if(getConfig().matching!=null){
			title = getConfig().matching.getErrorTitle(this.translator);
			 text = getConfig().matching.getErrorText(this.translator);
		}


		// A missing configured title or text falls back to the generic invalid-value and
		// matching-error strings.
		return BarcodeScanErrorDialogFragment.newInstance(
				title==null?activity.getString(R.string.lbl_invalid_value):title,
				text==null?activity.getString(R.string.lbl_matching_error_default_text):text,
				activity.getString(R.string.ok),getConfig().matching.getErrorSound(),shouldIncludeEditTextInErrorDialog());
	}

	/**
	 * Same shape as the matching error dialog but uses the filtered title, text and sound, for
	 * orders that match but are not visible in the order list.
	 */
	private DialogFragment createFilterErrorDialog() {

		String title  = null;
		String text  = null;
		if(getConfig().matching!=null){
			title = getConfig().matching.getFilteredTitle(this.translator);
			text = getConfig().matching.getFilteredText(this.translator);
		}
		return BarcodeScanErrorDialogFragment.newInstance(
				title==null?activity.getString(R.string.lbl_invalid_value):title,
				text==null?activity.getString(R.string.lbl_matching_error_default_text):text,
				activity.getString(R.string.ok),getConfig().matching.getFilteredSound(),shouldIncludeEditTextInErrorDialog());
	}

	/**
	 * Only the first order accepted by the matching decides the outcome, since every branch inside
	 * returns and later orders are never checked. Leaving the loop means nothing matched, so an
	 * empty order list goes straight to the error dialog and sound.
	 */
	private void doOrderMatching(OrderScanResult scanResult) {
		for(Order currentOrder:this.orderDataAccess.getOrdersOfPlace()) {
			if (getConfig().matching.isMatch(currentOrder, this.orderDataAccess.getPlace(), this.orderDataAccess.getTour(), scanResult, activity,this.orderDataAccess)) {
				// The already-scanned check applies only to an order that has already passed the
				// main matching.
				if(getConfig().alreadyScannedMatching!=null && getConfig().alreadyScannedMatching.isMatch(currentOrder, this.orderDataAccess.getPlace(),
						this.orderDataAccess.getTour(), scanResult, activity,this.orderDataAccess)) {

					if (scanResult != null) {
						getConfig().alreadyScannedMatching.lastScannedIdWithError = scanResult.getId();
					}
					playSound(this.mediaPlayerAlreadyScanned);

					// With both a title and a text a dialog is shown; otherwise only a short toast
					// with the title appears, and nothing is shown if the title is null too.
					if(getConfig().alreadyScannedMatching.hasErrorTitleAndText()){
						showErrorDialog(createAlreadyScannedDialog());
					}else{
						if(getConfig().alreadyScannedMatching.getErrorTitle(this.translator)!=null) {
							Toast.makeText(this.activity, getConfig().alreadyScannedMatching.getErrorTitle(this.translator), Toast.LENGTH_SHORT).show();
						}
					}

					return;
				}else{ // Match
					// If the config forbids scanning filtered orders and this order is hidden in
					// the list, the scan is rejected with the filtered sound and dialog instead of
					// being edited.
					if(getConfig().matching.isScanOfFilterdOrdersIsNotPossible() && !this.orderDataAccess.isOrderVisableInOrderList(currentOrder)){
						playSound(this.mediaPlayerFiltered);
						showErrorDialog(createFilterErrorDialog());
						return;
					}else{
						// Completion is signalled right after the edit and before the success
						// sound plays.
						super.doOrderEditing(currentOrder,scanResult);
						allOrderUpdatesDone();
						playSound(this.mediaPlayerSuccess);
						return;
					}
				}
			}
		}
		// Reached only when no order matched; the dialog is shown before the error sound starts.
		showErrorDialog(createErrorDialog());
		playSound(this.mediaPlayerError);
	}






	@Override
	protected void saveOrderEdit(Order order) {
			// This manager is passed along with the order to the data access.
			this.orderDataAccess.updateOrder(order,this);
	}

	private void initMediaPlayer(){
		// Reset so that playSound waits while this load is in progress.
		initOfMediaPlayersDone=false;
		Stopwatch stopwatch = new Stopwatch(); stopwatch.Start();
		try {
			if(getConfig() != null) {
				if(getConfig().matching!=null) {
					// Each sound loads only if its config entry is non-null; a missing entry
					// leaves that player null, and playSound then stays silent for that case.
					if (getConfig().matching.getSuccessSound() != null) {
						this.mediaPlayerSuccess = MediaPlayerHelper.loadSound(this.mediaPlayerSuccess, getConfig().matching.getSuccessSound(), activity,false, false);
					}

					if (getConfig().matching.getErrorSound() != null) {
						this.mediaPlayerError = MediaPlayerHelper.loadSound(this.mediaPlayerError, getConfig().matching.getErrorSound(), activity,false,false);
					}

					if (getConfig().matching.getFilteredSound() != null) {
						this.mediaPlayerFiltered = MediaPlayerHelper.loadSound(this.mediaPlayerFiltered, getConfig().matching.getFilteredSound(), activity,false,false);
					}

					if(getConfig().alreadyScannedMatching!=null){
						if (getConfig().alreadyScannedMatching.getErrorSound() != null) {
							this.mediaPlayerAlreadyScanned = MediaPlayerHelper.loadSound(this.mediaPlayerAlreadyScanned, getConfig().alreadyScannedMatching.getErrorSound(), activity,false, false);
						}
					}
				}
			}
		}catch (Exception ex){
			// A failure ends loading at that point, but players loaded before it are kept and the
			// flag below is still set, so playSound does not wait out its full timeout.
			LogEx.e("Init of Mediaplayer failed:",ex);
		}

		stopwatch.Stop();

		initOfMediaPlayersDone=true;


		// Logs the measured load time in milliseconds.
		LogEx.v("BarcodeScan init MediaPlayer " + stopwatch.getElapsedMilliseconds());

	}






	/**
	 * Runs the loading on a plain new thread; no handle to it is kept.
	 */
	private void initMediaPlayerAsync() {
		Thread thread = new Thread( new Runnable() {
			@Override
			public void run() {
				initMediaPlayer();
			}
		});
		thread.start();
	}


	private void playSound(MediaPlayer mediaPlayer) {
		// Polls in 20 ms steps for at most 100 steps, about 2 seconds; after that it plays
		// whichever players exist, even if loading is still running.
		int waitForInit = 0;
		while(!initOfMediaPlayersDone && waitForInit < 100) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			waitForInit++;
		}
		if (mediaPlayer!= null) {
			try {
				// A player still sounding from an earlier scan is paused and rewound so that start
				// replays the sound from the beginning.
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					mediaPlayer.seekTo(0);
				}

				mediaPlayer.start();
			} catch (Exception ex) {
				LogEx.e("BarcodeScan",ex);
			}
		}
	}

	/**
	 * Stops and releases one player; any exception, such as stopping a player in an invalid state,
	 * is only logged.
	 */
	private void stopMediaPlayer(MediaPlayer mediaPlayer){
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
				mediaPlayer.release();
			} catch (Exception ex) {LogEx.e(ex);}
		}
	}



	@Override
	public void stop() {
		LogEx.v("BarcodeScan  MediaPlayer stop");
		stopMediaPlayer(mediaPlayerSuccess);
		// Each field is set to null after release so that a later playSound skips it rather than
		// using a released player.
		mediaPlayerSuccess = null;

		stopMediaPlayer(mediaPlayerError);
		mediaPlayerError = null;

		stopMediaPlayer(mediaPlayerAlreadyScanned);
		mediaPlayerAlreadyScanned = null;

		stopMediaPlayer(mediaPlayerFiltered);
		mediaPlayerFiltered = null;


		super.stop();
	}


}
