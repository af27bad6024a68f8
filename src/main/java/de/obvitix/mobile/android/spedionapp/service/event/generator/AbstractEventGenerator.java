/*
 * Turns repeated "condition holds" and "condition ended" calls from subclasses into listener
 * notifications, with an optional start delay, stop delay and repeat interval taken from the
 * config. Calls to onEvent pass through onEventDelayed and onEventRepeated to onEventFire. Calls
 * to onEventFinished pass through onEventFinishedCheckDelay to onEventFinishedDelayed. Four maps
 * keyed by event info hold the per-event state these steps share, and start() clears all of them.
 * Map lookups use the event info's equals and hashCode.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator;

import de.obvitix.mobile.android.spedionapp.service.event.EventEngineServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.listener.IEventListener;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Eine abstrakte EventGenerator Implementierung
 */
public abstract class AbstractEventGenerator<T extends IEventGeneratorConfig> implements IEventGenerator {

    /**
     * Notification targets, called in insertion order. addListener keeps each one in the list at
     * most once.
     */
    private final ArrayList<IEventListener> listeners;
    /**
     * Time of the last fire of each event. An entry means the event counts as active. Its removal
     * is what lets the finished notification go out only once.
     */
    private final HashMap<IEventInfo, Long> lastTimeOfEventMap = new HashMap<IEventInfo, Long>();
    /**
     * Time of the first fire of an active event. It is kept across repeat fires and used to set
     * the duration when the event ends.
     */
    private final HashMap<IEventInfo, Long> startTimeOfEventMap = new HashMap<IEventInfo, Long>();
    /**
     * Time the first onEvent call was seen while a start delay is configured. It is cleared when
     * the event finishes.
     */
    private final HashMap<IEventInfo, Long> delayedStartEventMap = new HashMap<IEventInfo, Long>();
    /**
     * Time the first onEventFinished call was seen while a stop delay is configured and the event
     * has started.
     */
    private final HashMap<IEventInfo, Long> delayedStopEventMap = new HashMap<IEventInfo, Long>();

    private final T config;

    public AbstractEventGenerator(final T config) {
        super();
        this.config = config;
        this.listeners = new ArrayList<>();
    }

    @Override
    public void addListener(final IEventListener listener) {
        // contains uses equals, so adding an equal listener a second time is ignored.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    @Override
    public void addListeners(final List<IEventListener> listeners) {
        for (final IEventListener eventListener : listeners) {
            this.addListener(eventListener);
        }

    }

    @Override
    public void dispose() {

    }

    public T getConfig() {
        return this.config;
    }

    /**
     * Builds a new object on each call. The state maps find earlier entries for it only if
     * DefaultEventInfo defines equality by value.
     */
    protected DefaultEventInfo getDefaultEventInfo() {
        return new DefaultEventInfo(getConfig().getId(), getConfig().getTimeout());
    }

    @Override
    public boolean isEnabled() {
        return this.config.isEnabled();
    }

    /**
     * A repeat interval of zero or less turns off re-firing, so an active event fires only once
     * until it finishes.
     */
    protected boolean isRepeatingEvent() {
        return this.config.getEventRepeatIntervallInMS() > 0;
    }

    /**
     * Benachrichtigt die Listener, dass ein bestimmtes Event eingetreten ist
     * 
     * @param event Das eingetretene Event
     */
    public void notifyListener(final IEventInfo event) {
        LogEx.v("Event fired " + event.getId());
        writeLogIfEnabled("Event fired " + event.getId());
        // Each call fires onEvent on every listener in list order. A listener that throws stops
        // the rest.
        for (final IEventListener listener : this.listeners) {
            listener.onEvent(event);
        }
    }

    /**
     * Benacrichtigt die Listener, dass ein bestimmtes Ereignis beendet wurde
     * 
     * @param event Das beendete Event
     */
    public void notifyOnEventFinishedListener(final IEventInfo event) {
        writeLogIfEnabled("Event finished " + event.getId());
        for (final IEventListener listener : this.listeners) {
            listener.onEventFinished(event);
        }
    }

    /**
     * Benachrichtigt alle Listener, dass ein bestimmtes Timeout eingetreten ist
     * 
     * @param event Das Event mit dem Timeout
     */
    public void notifyOnEventTimeoutListener(final IEventInfo event) {
        for (final IEventListener listener : this.listeners) {
            listener.onEventTimeout(event);
        }
    }

    public void notifyOnEventUpdateListener(final IEventInfo event) {
        for (final IEventListener listener : this.listeners) {
            listener.onEventUpdate(event);
        }
    }

    protected void onEvent() {
        onEvent(getDefaultEventInfo());

    }

    protected void onEvent(final IEventInfo event) {
        onEventDelayed(event);
    }

    protected void onEventFinished() {
        onEventFinished(getDefaultEventInfo());
    }

    protected void onEventFinished(final IEventInfo event) {
        onEventFinishedCheckDelay(event);
    }

    private void onEventFinishedCheckDelay(final IEventInfo event) {
        // The stop delay applies only to events that have really fired. A finish call for an event
        // that never started falls through to the immediate path.
        if (getConfig().getEventStopDelayInMS() > 0 && this.startTimeOfEventMap.containsKey(event)) {
            final Long time = System.currentTimeMillis();
            if (!this.delayedStopEventMap.containsKey(event)) {
                this.delayedStopEventMap.put(event, time);
            }

            // For example, with a stop delay of 3000 ms and the first finish call at t=10000,
            // calls before t=13000 keep the event alive and the call at or after 13000 ends it.
            if (time >= this.delayedStopEventMap.get(event) + getConfig().getEventStopDelayInMS()) {
                onEventFinishedDelayed(event);
            } else {
                // While the stop delay runs, the event is handled as still active, so repeat fires
                // and update notifications continue.
                onEventRepeated(event);
            }
        } else {
            onEventFinishedDelayed(event);
        }

    }

    private void onEventFinishedDelayed(final IEventInfo event) {
        // Clearing the pending start means a later onEvent must wait the full start delay again.
        if (this.delayedStartEventMap.containsKey(event)) {
            this.delayedStartEventMap.remove(event);
        }

        if (this.delayedStopEventMap.containsKey(event)) {
            this.delayedStopEventMap.remove(event);

        }

        if (this.startTimeOfEventMap.containsKey(event)) {

            // The duration is measured from the first fire, not from the first onEvent call, so
            // any start delay is not included.
            event.setDurationViaStartTime(this.startTimeOfEventMap.get(event));
            this.startTimeOfEventMap.remove(event);
        }
        // Wenn Last Event == null ist war das Event schon vorbei.
        // Das verhindert, dass das Ereignis Event doppelt benachrichtigt wird
        if (this.lastTimeOfEventMap.containsKey(event)) {
            this.lastTimeOfEventMap.remove(event);

            notifyOnEventFinishedListener(event);
        }
    }

    private void onEventDelayed(final IEventInfo event) {

        // For example, with a start delay of 5000 ms and the first call at t=1000, a call at
        // t=4000 does nothing and a call at t=6000 proceeds. Until then no update notification is
        // sent either.
        if (getConfig().getEventDelayInMS() > 0) {
            final Long time = System.currentTimeMillis();

            if (!this.delayedStartEventMap.containsKey(event)) {
                this.delayedStartEventMap.put(event, time);
            }

            if (time >= this.delayedStartEventMap.get(event) + getConfig().getEventDelayInMS()) {
                onEventRepeated(event);
            }

        } else {
            onEventRepeated(event);
        }
    }

    private void onEventRepeated(final IEventInfo event) {
        // Wenn der Event noch nicht eingetreten ist, oder erneut eintreten sollte, dann wird dieser erneut
        // benachrichtigt
        if (!this.lastTimeOfEventMap.containsKey(event) || shouldSendEventAgain(this.lastTimeOfEventMap.get(event))) {

            // The time is stored before listeners are called, so a listener that calls back into
            // the generator sees the event as already fired.
            this.lastTimeOfEventMap.put(event, System.currentTimeMillis());
            onEventFire(event);

        }
        // Sent on every call that reaches this point, whether or not a fire happened just now.
        notifyOnEventUpdateListener(event);
    }

    /**
     * Gibt den onEvent weiter an die Listener
     * 
     * @param event Das auszulösende Event
     */
    private void onEventFire(final IEventInfo event) {

        // Only the first fire sets the start time. Repeat fires leave it as it is.
        if (!this.startTimeOfEventMap.containsKey(event)) {
            this.startTimeOfEventMap.put(event, System.currentTimeMillis());
        }
        notifyListener(event);
    }

    protected void onEventTimeout() {
        onEventTimeout(new DefaultEventInfo(getConfig().getId(), getConfig().getTimeout()));
    }

    protected void onEventTimeout(final IEventInfo event) {
        this.notifyOnEventTimeoutListener(event);
    }

    @Override
    public void onLoginFinished() {

    }

    @Override
    public void removeListener(final IEventListener listener) {
        if (this.listeners.contains(listener)) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Prüft, ob ein erneutes Senden des Events eines Eventtypes erfolgen soll
     *
     * @param lastEventTime Das letzte EventTime des gleichen Events wurde gesendet.
     * @return true, wenn das Event erneut gesendet werden soll
     */
    public boolean shouldSendEventAgain(final Long lastEventTime) {
        // For example, with an interval of 60000 ms and a last fire at t=10000, this becomes true
        // at t=70000.
        return isRepeatingEvent() && System.currentTimeMillis() >= lastEventTime + getConfig().getEventRepeatIntervallInMS();
    }

    @Override
    public void start() {
        writeLogIfEnabled("Start Generator");
        LogEx.v("Start => Clear everything");
        // Clearing the state means an event that was active before a restart fires again, and it
        // gets no finished notification for its earlier run.
        this.lastTimeOfEventMap.clear();
        this.startTimeOfEventMap.clear();
        this.delayedStartEventMap.clear();
        this.delayedStopEventMap.clear();
        startAllListeners();
    }

    public void startAllListeners() {
        for (final IEventListener listener : this.listeners) {
            listener.start();
        }

    }

    @Override
    public void stop() {
        writeLogIfEnabled("Stop Generator");
        // The state maps are left as they are. Only start() resets them.
        stopAllListeners();

    }

    public void stopAllListeners() {
        for (final IEventListener listener : this.listeners) {
            listener.stop();
        }

    }

    public void writeLogIfEnabled(final String msg) {
        // Messages get the config id as a prefix, so log lines from different generators can be
        // told apart.
        if (getConfig().isLoggingEnabled()) {
            EventEngineServiceWorker.writeLog(getConfig().getId() + ":" + msg);
        }
    }

}
