/*
 * Shows a full-screen alarm. It reads the Alarm that was marshalled into the "ALARM" byte extra,
 * shows its description, keeps the screen on with the keyguard dismissed, and loops the alarm
 * sound on the alarm audio stream until the user disables or snoozes it. If the alarm's own sound
 * cannot be played, the system default alarm sound is tried instead. The MediaPlayer is released
 * by the disable and snooze handlers and again in onDestroy, so the release helper must tolerate a
 * second call.
 */
package de.obvitix.mobile.android.spedionapp.ui.alarmclock;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.Alarm;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.ui.AbstractDataServiceClient;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.power.PowerManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.serializer.ParcelableUtil;

import java.io.IOException;
import java.util.List;

/**
 * Activity for AlarmClock
 * 
 */
public class AlarmShowActivity extends AbstractDataServiceClient {
	/**
	 * Created in onCreate and set back to null once released, so any later release call does
	 * nothing.
	 */
	private MediaPlayer mediaPlayer;
	private Alarm alarm;

	private void disableMediaPlayer() {
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
	}

	/**
	 * Decodes the alarm from the intent on first use and caches it, so the byte extra is
	 * unmarshalled at most once after onCreate resets the field.
	 */
	private Alarm getAlarm() {
		if (this.alarm == null) {
			byte[] data = this.getIntent().getByteArrayExtra("ALARM");
			this.alarm = ParcelableUtil.unmarshall(data, Alarm.CREATOR);
		}
		return this.alarm;
	}

	private void setDescription(Alarm alarm) {
		TextView descView = (TextView) this.findViewById(R.id.desc);
		if (alarm.description != null) {
			descView.setVisibility(View.VISIBLE);
			descView.setText(alarm.description);
		} else {
			descView.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getActionBarTitle() {
		return this.getString(R.string.lbl_alarmclock_activity);
	}

	@Override
	public List<DataType> getDataTypes() {
		return null;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return null;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared so that getAlarm decodes this activity's current intent rather than reusing an
		// older value.
		this.alarm = null;

		this.setContentView(R.layout.layout_alarm_show_activity);

		super.onCreate(savedInstanceState);

		// The description view is hidden when the alarm has no description.
		this.setDescription(this.getAlarm());

		PowerManagerHelper.acquireFullLock(this, 15000);

		// Dismissing the keyguard and keeping the screen on let the alarm show over a locked
		// screen for as long as this window is visible.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.mediaPlayer = new MediaPlayer();
		this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
		try {
			this.play(this.getAlarm().getAlarmUri(this));
		} catch (Exception e) {
			LogEx.e(e);
			try {
				// reset returns the player to its idle state and drops the failed data source, so
				// the stream type is applied again before the default alarm sound is tried. A
				// second failure is only logged, and the screen stays silent.
				this.mediaPlayer.reset();
				this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
				this.play(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
			} catch (Exception e2) {
				LogEx.e(e2);
			}
		}
	}

	/**
	 * prepare runs synchronously, so an unreadable URI fails here and reaches the fallback in
	 * onCreate. Looping keeps the sound going until the player is released.
	 */
	private void play(Uri uri) throws IOException {
		this.mediaPlayer.setDataSource(this, uri);
		this.mediaPlayer.prepare();
		this.mediaPlayer.setLooping(true);
		this.mediaPlayer.start();
	}

	@Override
	public void onDataServiceConnected() {
	}

	@Override
	public void onDestroy() {
		this.disableMediaPlayer();
		super.onDestroy();
	}

	public void onDisableClick(View view) {
		this.disableMediaPlayer();
		this.finish();
	}

	/**
	 * The sound stops before the alarm is snoozed, and then the activity closes.
	 */
	public void onSnoozeClick(View view) {
		this.disableMediaPlayer();
		this.getAlarm().snooze(this);
		this.finish();
	}
}
