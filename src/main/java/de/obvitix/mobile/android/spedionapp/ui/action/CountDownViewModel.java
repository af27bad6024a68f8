/*
 * Keeps the countdown state for CountDownActivity across recreation. The remaining time is
 * computed on demand from the start time, the configured duration and the current clock, so it
 * does not depend on how regularly the timer ticks. The CountDownTimer only triggers a LiveData
 * post once per second and once at the end. setStartTime must be called before addCountDownTimer
 * or any remaining-time getter.
 */
package de.obvitix.mobile.android.spedionapp.ui.action;

import android.os.CountDownTimer;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import de.obvitix.mobile.base.utils.datetime.Duration;

import java.util.Date;

public class CountDownViewModel extends ViewModel {

    /**
     * Tick interval in milliseconds.
     */
    private static final int COUNT_DOWN_INTERVAL = 1000;
    private MutableLiveData<Boolean> isCountDownFinished;
    private MutableLiveData<Long> remainingWaitingTime;
    /**
     * The Date serves only to hold a millisecond count; it is updated in place by the setter,
     * never replaced.
     */
    private final Date configDurationUntilPermissionToContinue = new Date();
    private Date startTime;
    private CountDownTimer countDownTimer;
    private boolean isCountDownSkipable = false;

    public void addCountDownTimer() {
        // The timer runs for the time still remaining when it is created. CountDownTimer calls
        // onFinish at once if that is 0. Each call replaces any timer started before.
        CountDownTimer countDown = new CountDownTimer(getRemainingWaitingTime(), COUNT_DOWN_INTERVAL) {
            @Override
            public void onFinish() {
                // The final remaining time, normally 0, is posted before the finished flag.
                onChangeRemainingWaitingTime().postValue(getRemainingWaitingTime());
                isCountDownFinished().postValue(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Uses the fields directly, so both LiveData getters must have been called before
                // the first tick. CountDownActivity calls them in onCreate.
                isCountDownFinished.postValue(false);
                remainingWaitingTime.postValue(getRemainingWaitingTime());
            }
        };
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        countDownTimer = countDown;
        countDown.start();
    }

    @Override
    protected void onCleared() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onCleared();
    }

    public long getConfigDurationUntilPermissionToContinue() {
        return configDurationUntilPermissionToContinue.getTime();
    }

    public String getConfigDurationUntilPermissionToContinueInFormattedAsString() {
        Duration duration = new Duration();
        duration.setDuration(configDurationUntilPermissionToContinue.getTime());
        return duration.toString();
    }


    /**
     * Example: with a duration of 600000 ms and a start 150000 ms ago, this returns 450000. Once
     * more than 600000 ms have passed, the negative result is clamped to 0.
     */
    public long getRemainingWaitingTime() {
        long elapsedTime = new Date().getTime() - startTime.getTime();
        long realRemainingWaitingTime = getConfigDurationUntilPermissionToContinue() - elapsedTime;
        if (realRemainingWaitingTime >= 0)
            return realRemainingWaitingTime;
        return 0;
    }

    public String getRemainingWaitingTimeInFormattedAsString() {
        Duration duration = new Duration();
        duration.setDuration(getRemainingWaitingTime());
        return duration.toString();
    }

    public Date getStartTime() {
        return startTime;
    }

    public MutableLiveData<Boolean> isCountDownFinished() {
        if (isCountDownFinished == null) {
            isCountDownFinished = new MutableLiveData<>();
        }
        return isCountDownFinished;
    }

    public boolean isCountDownSkipable() {
        return isCountDownSkipable;
    }

    public MutableLiveData<Long> onChangeRemainingWaitingTime() {
        if (remainingWaitingTime == null) {
            remainingWaitingTime = new MutableLiveData<>();
        }
        return remainingWaitingTime;
    }

    public void setConfigDurationUntilPermissionToContinue(long durationUntilPermissionToContinue) {
        this.configDurationUntilPermissionToContinue.setTime(durationUntilPermissionToContinue);
    }

    /**
     * null leaves the previous value in place, which is false by default.
     */
    public void setCountDownSkipable(Boolean countDownSkipable) {
        if (countDownSkipable != null) {
            isCountDownSkipable = countDownSkipable;
        }
    }

    public void setStartTime(Date actionDefinitionStartTime) {
        this.startTime = actionDefinitionStartTime;
    }
}
