/*
 * Shows a list of notification contents on a screen that wakes the device, plays one content's
 * sound at a time, and closes itself once the list is empty. Contents come from the launching
 * intent, from saved state, or from update and stop process bundles. Each one passes through
 * setContent, which adds or replaces its row and then re-evaluates the sound and whether the
 * screen may be dismissed. The row list `map` is shared by the adapter, a repeating timeout check
 * on the handler and the click handlers. Playback state lives in mediaPlayer, playingSoundId and
 * stoppedSounds. OK and back clicks send each content's configured event form as an Action through
 * process before leaving.
 */
package de.obvitix.mobile.android.spedionapp.ui.notification;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutNotificationActivityBinding;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ActionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.NavigationInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.StopNotificationActivityProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.UpdateNotificationActivityProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.util.ListAdapterHelper;
import de.obvitix.mobile.android.spedionapp.util.audio.AudioVolumeHelper;
import de.obvitix.mobile.android.spedionapp.util.audio.MediaPlayerHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.res.RessourcesHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class NotificationActivity extends AbstractActionDataServiceClient {

    /**
     * Key under which each row map stores its NotificationContent; it is also the single column
     * the SimpleAdapter binds to the row's content view.
     */
    public static final String CONTENT = "CONTENT";
    /**
     * Returned by getDataTypes; only the notification type is listed.
     */
    private static final List<DataType> dataTypes = new ArrayList<DataType>() {
        {
            add(DataType.NOTIFICATION);
        }
    };
    LayoutNotificationActivityBinding binding;
    private SimpleAdapter adapter = null;
    /**
     * Backing list of the SimpleAdapter, one map per content. Rows are matched by equals on the
     * content, so an updated content replaces the row of an equal one instead of adding a second.
     */
    private final List<Map<String, Object>> map = new LinkedList<>();
    /**
     * Cleared in onDestroy so that a timeout check that is already running does not post itself
     * again.
     */
    private boolean isRunning = true;
    /**
     * Ids whose total play time ran out, added by StopMediaPlayerRunnable; setSound and
     * setSoundForNotificationContent skip them. A stop bundle removes its content's id again.
     */
    private List<String> stoppedSounds = new ArrayList<>();
    /**
     * Ids whose sound was held back because actualAction was still null when silent mode was
     * checked; onCurrentActionLoaded retries them.
     */
    private Set<String> soundsToPlayOnActionLoaded = new HashSet<>();
    /**
     * While false, the OK button is hidden, the back key is swallowed and home clicks are ignored.
     */
    private boolean isCancalable;
    /**
     * Removes contents whose timeout in milliseconds has passed since their timestamp. For
     * example, timestamp 10000 and timeout 30000 expire on the first run after 40000. A timeout of
     * zero or less never expires. It loops over a copy, so deleting rows does not disturb the
     * loop, and it re-picks the sound and cancel state once for all removals.
     */
    private final Runnable timeoutCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (isRunning) {
                List<NotificationContent> notificationContentList = getNotificationContentList();
                long nowTime = System.currentTimeMillis();
                boolean removed = false;
                for (NotificationContent notificationContent : notificationContentList) {
                    if (notificationContent.getTimeout() > 0) {
                        if (nowTime > (notificationContent.getTimestamp() + notificationContent.getTimeout())) {
                            LogEx.v("NotificationContent Timeout");
                            deleteContentFromList(notificationContent);
                            // Only the player of the expiring content is stopped; checkAndSetSound
                            // then picks the next content with a sound.
                            if (Objects.equals(notificationContent.getId(), playingSoundId))
                                stopMediaPlayer();
                            removed = true;
                        }
                    }
                }
                if (removed) {
                    checkAndSetSound();
                    checkAndSetCancelable();
                }
                // Checked even when nothing was removed, so an empty list from any cause ends the
                // screen.
                if (getListSize() <= 0)
                    stopMediaPlayerAndFinish();
                handler.postDelayed(timeoutCheckRunnable, 2000);
            }
        }
    };
    private Handler handler;
    private MediaPlayer mediaPlayer;
    /**
     * Id passed to the most recent successful start in setSound; expiry and
     * StopMediaPlayerRunnable compare against it to decide whether they own the player.
     */
    private String playingSoundId;
    /**
     * Milliseconds to wait after a sound completes before starting it again. A value of zero or
     * less means setSound attaches no completion listener.
     */
    private int pauseBetweenTwoSounds = 0;
    private final MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer arg0) {
            // With no pause configured this does nothing; the restart itself runs in
            // startMediaPlayerRunnable.
            if (pauseBetweenTwoSounds > 0)
                handler.postDelayed(startMediaPlayerRunnable, pauseBetweenTwoSounds);
        }
    };
    private final Runnable startMediaPlayerRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // The null check covers a player that was released while this runnable was
                // waiting; errors from start are only logged.
                if (mediaPlayer != null)
                    mediaPlayer.start();
            } catch (Exception ex) {
                LogEx.e(ex);
            }
        }
    };
    /**
     * Action bundles go to processActionGetBundle; navigation info can reveal the
     * back-to-navigation button.
     */
    private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {

        @Override
        public void visit(ActionGetBundle getBundle) {
            LogEx.v("Get Action Bundle;");
            processActionGetBundle(getBundle);
        }

        @Override
        public void visit(NavigationInfosGetBundle bundle) {
            try {
                // Only ever makes the button visible; nothing here hides it again.
                if (bundle.getInfos() != null && bundle.getInfos().etaInfo != null && bundle.getInfos().etaInfo.isValid()) {
                    binding.buttonBackToNavi.setVisibility(View.VISIBLE);
                }
            } catch (IOException | ClassNotFoundException e) {
                LogEx.e(e);
            }

        }

    };
    private final AbstractProcessBundleVistor bundleVisitor = new AbstractProcessBundleVistor() {

        @Override
        public synchronized void visit(StopNotificationActivityProcessBundle bundle) {
            NotificationContent content = bundle.getNotifcationContent();
            if (content != null) {
                deleteContentFromList(content);

                // Any sound on the removed content stops the current player, even if another
                // content's sound was playing; checkAndSetSound then restarts the first remaining
                // qualifying sound.
                if (content.hasSound()) {
                    stopMediaPlayer();
                }
                // Forgets the stop mark so the id may sound again if its content is sent later.
                stoppedSounds.remove(content.getId());
                checkAndSetSound();
                checkAndSetCancelable();
            }
            // Checked even when the bundle had no content, so an empty list still closes the
            // screen.
            if (getListSize() <= 0)
                stopMediaPlayerAndFinish();
        }

        @Override
        public void visit(UpdateNotificationActivityProcessBundle bundle) {
            NotificationContent content = bundle.getNotifcationContent();
            if (content != null) {
                setContent(content);
            }
        }
    };

    /**
     * Puts the content into the row whose content equals it, or appends a new row. The adapter
     * must be notified because SimpleAdapter reads `map` directly.
     */
    private void addOrUpdateContentToList(NotificationContent content) {
        Map<String, Object> foundNotificationContentMap = findMapByContent(content);
        if (foundNotificationContentMap == null) {
            foundNotificationContentMap = new HashMap<>();
            map.add(foundNotificationContentMap);
        }
        foundNotificationContentMap.put(CONTENT, content);
        adapter.notifyDataSetChanged();
    }

    /**
     * The screen is dismissable only if every content is cancelable; an empty list counts as
     * cancelable.
     */
    private void checkAndSetCancelable() {
        List<NotificationContent> notificationContentList = getNotificationContentList();
        boolean cancelable = true;
        for (NotificationContent c : notificationContentList) {
            if (!c.isCancelable()) {
                cancelable = false;
                break;
            }
        }
        setCancelable(cancelable);
    }

    /**
     * Hands the first content in row order that has a sound not marked stopped to setSound, or
     * stops the player when none qualifies. setSound ignores requests while a player exists, so a
     * sound that is already playing keeps running.
     */
    private void checkAndSetSound() {
        List<NotificationContent> notificationContentList = getNotificationContentList();
        for (NotificationContent c : notificationContentList) {
            if (setSoundForNotificationContent(c))
                return;
        }
        stopMediaPlayer();
    }

    /**
     * When no row matches, findMapByContent returns null, and removing null leaves the list
     * unchanged.
     */
    private void deleteContentFromList(NotificationContent content) {
        Map<String, Object> map = findMapByContent(content);
        this.map.remove(map);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requires every row to hold a non-null content under CONTENT, because equals is called on it.
     */
    private Map<String, Object> findMapByContent(NotificationContent content) {
        for (Map<String, Object> m : map) {
            if (m.get(CONTENT).equals(content)) {
                return m;
            }
        }
        return null;
    }

    private int getListSize() {
        return map.size();
    }

    /**
     * Builds a fresh list in row order, so callers may delete rows while iterating it.
     */
    private List<NotificationContent> getNotificationContentList() {
        List<NotificationContent> contentList = new ArrayList<>();
        for (Map<String, Object> m : map) {
            contentList.add((NotificationContent) m.get(CONTENT));
        }
        return contentList;
    }

    @Override
    protected String getActionBarTitle() {
        return getString(R.string.notification_activity_title);
    }

    @Override
    public List<DataType> getDataTypes() {
        return dataTypes;
    }

    @Override
    public IGetBundleVisitor getGetBundleVisitor() {
        return getBundleVistor;
    }

    @Override
    public IProcessBundleVisitor getGetProcessVisitor() {
        return bundleVisitor;
    }

    @Override
    public void onBackPressed() {
        sendOnBackClickEvent();
        super.onBackPressed();
    }

    public void onBackToNaviClick(View v) {
        onNavigationClick();
    }

    /**
     * The handler and adapter must exist before any setContent call, because that call notifies
     * the adapter and setSound posts to the handler. super.onCreate runs last, after the contents
     * are set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        handler = new Handler();
        turnScreenOn();
        binding = LayoutNotificationActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        if (!PrefsHelper.loadBooleanPref(this, "SIGNEDIN")) {
            disableAllActionbarButtons();
        }
        // The ViewBinder below fills each row from the content bound to notificationContentView.
        adapter = new SimpleAdapter(this, map, R.layout.layout_notification_activity_list_item, new String[]{CONTENT}, new int[]{R.id.notificationContentView});
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                // Returning false for any other data leaves binding to SimpleAdapter's default
                // handling.
                if (data instanceof NotificationContent) {
                    final NotificationContent notificationContent = (NotificationContent) data;
                    NotificationActivity.this.setText(view, notificationContent);
                    if (notificationContent.getTextSize() != null) {
                        NotificationActivity.this.setTextSize(view, notificationContent.getTextSize());
                    }
                    setIcon(view, notificationContent);
                    // Row views can be reused, so the indicator and listener are set on both
                    // branches. After starting the intent, the screen closes if the content asks
                    // for it; otherwise the sound stops only when this is the only content.
                    if (notificationContent.getOnOkClickIntent() != null) {
                        view.findViewById(R.id.onClickIndicator).setVisibility(View.VISIBLE);
                        view.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View arg0) {
                                Intent intent = notificationContent.getOnOkClickIntent().createIntentWithAdditionals(NotificationActivity.this);
                                if (intent != null) {
                                    startActivity(intent);
                                    if(notificationContent.isCloseOnClickIntent())
                                        stopMediaPlayerAndFinish();
                                    else if(map.size() == 1)
                                        stopMediaPlayer();
                                }

                            }
                        });
                    } else {
                        view.findViewById(R.id.onClickIndicator).setVisibility(View.GONE);
                        view.setOnClickListener(null);
                    }
                    return true;

                }
                return false;
            }
        });

        // Hardware volume keys adjust the notification stream, the same stream that setAudioVolume
        // raises.
        setVolumeControlStream(AudioManager.STREAM_NOTIFICATION);
        ListAdapterHelper.setListAdapter(this, adapter);
        // The intent's content is added only on a fresh start, because on recreation the saved
        // list already holds it.
        if (getIntent() != null && savedInstanceState == null) {
            NotificationIntent notificationIntent = new NotificationIntent(this.getIntent());
            if (notificationIntent.getNotificationContent() != null) {
                setContent(notificationIntent.getNotificationContent());
            }
        }
        if (savedInstanceState != null) {
            try {
                // Reads back the list stored by onSaveInstanceState. Any failure, including a
                // missing entry, is logged and keeps the rows restored so far.
                List<NotificationContent> contentList = (List<NotificationContent>) savedInstanceState.getSerializable("Content");
                for (NotificationContent c : contentList) {
                    setContent(c);
                }
            } catch (Exception e) {
                LogEx.e(e);
            }
        }
        // The first timeout check runs after 5 seconds; it then repeats every 2 seconds.
        handler.postDelayed(timeoutCheckRunnable, 5000);
        super.onCreate(savedInstanceState);
    }

    /**
     * Retries deferred sounds only for contents still listed. The set is cleared afterwards, so
     * ids without a content are dropped.
     */
    @Override
    protected void onCurrentActionLoaded() {
        List<NotificationContent> notificationContentList = getNotificationContentList();
        for (String s : soundsToPlayOnActionLoaded) {
            for (NotificationContent c : notificationContentList) {
                if (c.getId().equals(s))
                    setSoundForNotificationContent(c);
            }
        }
        soundsToPlayOnActionLoaded.clear();
    }

    @Override
    public void onDataServiceConnected() {

    }

    @Override
    public void onDestroy() {
        // Cancels the timeout check, pending restarts, volume ramps and stop runnables before the
        // player is released.
        handler.removeCallbacksAndMessages(null);
        isRunning = false;
        stopMediaPlayer();
        super.onDestroy();
    }

    @Override
    public void onHomeClick() {
        // Home does nothing while any content is non-cancelable.
        if (isCancalable) {
            sendOnBackClickEvent();
            super.onHomeClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back while any content is non-cancelable, so the default back handling is not
        // reached.
        if (!isCancalable && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * With exactly one content, its click intent is started as well; with several, only the events
     * are sent. The screen always closes.
     */
    public void onOkClick(View v) {
        if (map.size() == 1) {
            NotificationContent c = (NotificationContent) map.get(0).get(CONTENT);
            if (c != null && c.getOnOkClickIntent() != null) {
                Intent intent = c.getOnOkClickIntent().createIntentWithAdditionals(NotificationActivity.this);
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
        this.sendOnOkClickEvent();
        this.stopMediaPlayerAndFinish();
    }

    @Override
    protected void onResume() {
        // Requests navigation info on every resume; the reply arrives in getBundleVistor.
        super.onResume();
        get(new NavigationInfosGetBundle().buildBundle());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        List<NotificationContent> contentList = getNotificationContentList();
        // The cast holds because getNotificationContentList returns an ArrayList.
        outState.putSerializable("Content", (Serializable) contentList);
        super.onSaveInstanceState(outState);
    }

    /**
     * Sends one Action, stamped with the current time, per content that defines a back event form.
     * A failing send is logged, and the remaining contents are still processed.
     */
    private void sendOnBackClickEvent() {
        List<NotificationContent> contentList = getNotificationContentList();
        for (NotificationContent content : contentList) {
            if (content.getOnBackClickEventForm() != null) {
                Action action = new Action();
                action.setTime(DateUtilities.getActDateTime());
                action.eventcode = content.getOnBackClickEventForm();
                try {
                    this.process(new SendProcessBundle(action).buildBundle());
                } catch (Exception e) {
                    LogEx.e(e);
                }
            }
        }
    }

    /**
     * Same as sendOnBackClickEvent, but uses each content's OK event form.
     */
    private void sendOnOkClickEvent() {
        List<NotificationContent> contentList = getNotificationContentList();
        for (NotificationContent content : contentList) {
            if (content.getOnOkClickEventForm() != null) {
                Action action = new Action();
                action.setTime(DateUtilities.getActDateTime());
                action.eventcode = content.getOnOkClickEventForm();
                try {
                    this.process(new SendProcessBundle(action).buildBundle());
                } catch (Exception e) {
                    LogEx.e(e);
                }
            }
        }
    }

    /**
     * Both branches switch the ringer to normal mode. With a positive step and interval, the ramp
     * starts one interval after the call and repeats each interval while the helper reports the
     * volume as too low. Otherwise the volume is raised to minVolume in one call.
     */
    private void setAudioVolume(final int minVolume, final int raisingVolumeStepSize,
                                final int raisingVolumeIntervall) {
        if (raisingVolumeStepSize > 0 && raisingVolumeIntervall > 0) {
            // Raise the volume step by step until the minimum volume is reached
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AudioVolumeHelper audioVolumeHelper = new AudioVolumeHelper(AudioManager.STREAM_NOTIFICATION,
                            NotificationActivity.this);
                    audioVolumeHelper.setAudioRingerMode(AudioManager.RINGER_MODE_NORMAL);
                    boolean wasVolumeToLow = audioVolumeHelper.setVolumeDiffIfCurrentVolumeTooLow(
                            raisingVolumeStepSize, minVolume);
                    LogEx.v("wasVolumeToLow=" + wasVolumeToLow);
                    if (wasVolumeToLow)
                        handler.postDelayed(this, raisingVolumeIntervall);
                }
            }, raisingVolumeIntervall);
        } else {
            AudioVolumeHelper audioVolumeHelper = new AudioVolumeHelper(AudioManager.STREAM_NOTIFICATION, this);
            audioVolumeHelper.setAudioRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audioVolumeHelper.setVolumeIfCurrentVolumeTooLow(minVolume, minVolume);
        }
    }

    /**
     * Looks up the OK button in the inflated layout, so it must run after setContentView.
     */
    private void setCancelable(boolean cancelable) {
        isCancalable = cancelable;
        Button okButton = (Button) findViewById(R.id.buttonOK);
        if (isCancalable) {
            okButton.setVisibility(View.VISIBLE);
        } else
            okButton.setVisibility(View.GONE);
    }

    /**
     * Common path for new, updated and restored contents.
     */
    protected void setContent(NotificationContent content) {
        this.addOrUpdateContentToList(content);
        this.checkAndSetSound();
        this.checkAndSetCancelable();
    }

    protected void setIcon(View v, NotificationContent notificationContent) {
        ImageView imageView = (ImageView) v.findViewById(R.id.imageView1);
        // The icon name is resolved to a drawable by name; a null or empty name hides the image.
        if (notificationContent.getIcon() != null && !notificationContent.getIcon().equals("")) {
            imageView.setImageResource(RessourcesHelper.getDrawableIdByName(
                    notificationContent.getIcon(), this));
            imageView.setVisibility(View.VISIBLE);
        } else
            imageView.setVisibility(View.GONE);
    }

    /**
     * Starts a sound only when no player exists and the id is not stopped. It also requires the
     * content to allow silent mode or silent mode to be off for the action. Volume is set before
     * playback. For example, a totalSoundPlayTime of 60000 posts a stop that marks the id stopped
     * after one minute; zero or less never stops it automatically.
     */
    private void setSound(String id, String sound, final int minVolume, int pauseBetweenTwoSounds, int totalSoundPlayTime,
                          int raisingVolumeStepSize, int raisingVolumeIntervall, boolean playSoundInSilentMode) {
        if (sound != null) {
            LogEx.v("setSound " + id + " playSoundInSilentMode=" + playSoundInSilentMode + " isActionWithSilentModeEnabled=" + this.isActionWithSilentModeEnabled());
            if (playSoundInSilentMode || !this.isActionWithSilentModeEnabled()) {
                if (mediaPlayer == null && !stoppedSounds.contains(id)) {
                    setAudioVolume(minVolume, raisingVolumeStepSize, raisingVolumeIntervall);
                    this.pauseBetweenTwoSounds = pauseBetweenTwoSounds;
                    playingSoundId = id;
                    LogEx.v("Stop Sound in " + totalSoundPlayTime);
                    if (totalSoundPlayTime > 0)
                        handler.postDelayed(new StopMediaPlayerRunnable(id), totalSoundPlayTime);
                    // The completion listener is passed only when a pause is set, and the boolean
                    // flag is true only when it is not.
                    mediaPlayer = MediaPlayerHelper.playSound(sound, this, (pauseBetweenTwoSounds <= 0), (pauseBetweenTwoSounds > 0) ? completionListener : null);
                }
            } else if (actualAction == null)
                // Defer the sound until the current action is known
                soundsToPlayOnActionLoaded.add(id);

        }
    }

    /**
     * Returns true whenever the content qualifies, even if setSound started nothing because a
     * player exists or silent mode blocked it. checkAndSetSound then neither searches further nor
     * stops the player.
     */
    private boolean setSoundForNotificationContent(NotificationContent c) {
        if (c.hasSound() && !stoppedSounds.contains(c.getId())) {
            setSound(c.getId(), c.getSound(), c.getMinSoundVolume(),
                    c.getPauseBetweenTwoSounds(), c.getTotalSoundPlayTime(),
                    c.getRaisingVolumeStepSize(), c.getRaisingVolumeIntervall(), c.getPlaySoundInSilentMode());
            return true;
        }
        return false;
    }

    protected void setText(View v, NotificationContent notificationContent) {
        final TextView textView = (TextView) v.findViewById(R.id.textView1);
        textView.setText(notificationContent.getText());
    }

    protected void setTextSize(View v, float size) {
        final TextView textView = (TextView) v.findViewById(R.id.textView1);
        textView.setTextSize(size);
    }

    /**
     * Nulling the field lets a later setSound create a new player; with no player the call does
     * nothing.
     */
    private void stopMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void stopMediaPlayerAndFinish() {
        stopMediaPlayer();
        finish();
    }

    protected void turnScreenOn() {
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The lock is acquired with a 60-second timeout, so it lapses on its own.
        PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "OBVITIX-App:Notification");
        wakeLock.acquire(60 * 1000L);
    }

    /**
     * Marks the id as stopped, so checkAndSetSound and setSoundForNotificationContent will not
     * restart it. If its sound is still the one playing, it also cancels any pending restart that
     * is waiting after a pause and stops the player.
     */
    private class StopMediaPlayerRunnable implements Runnable {

        String soundID;

        StopMediaPlayerRunnable(String soundID) {
            this.soundID = soundID;
        }

        @Override
        public void run() {
            LogEx.v("Stop Sound");
            // Added even when another sound is playing, so this id's sound is not started later.
            stoppedSounds.add(soundID);
            if (Objects.equals(soundID, playingSoundId)) {
                handler.removeCallbacks(startMediaPlayerRunnable);
                stopMediaPlayer();
            }
        }

    }

}
