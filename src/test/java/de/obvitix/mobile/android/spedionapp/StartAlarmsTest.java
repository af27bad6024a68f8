package de.obvitix.mobile.android.spedionapp;

import static org.junit.Assert.assertTrue;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.ETAUpdateMsgIntervalAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.ui.alarmclock.AlarmClockActivity;
import de.obvitix.mobile.android.spedionapp.ui.alarmclock.AlarmShowActivity;
import de.obvitix.mobile.android.spedionapp.ui.task.TaskReminderActivity;

import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * From the start: the alarms the app sets fire when they fall due while the person waits (the app's
 * times are wall-clock times, so the waits are real).
 */
@RunWith(RobolectricTestRunner.class)
public class StartAlarmsTest {
    private final StartApp device = new StartApp();

    @After
    public void stop() {
        device.stop();
    }

    @Test
    public void afterAWaitThePositionReportReachesTheBackEnd() throws Exception {
        device.launch();
        StringBuilder everyMinute = new StringBuilder();
        for (int minute = 0; minute < 24 * 60; minute++) everyMinute.append(String.format("%02d:%02d;", minute / 60, minute % 60));
        // and an ETA update each second: each of its alarms comes while the forwarder still handles the one before
        device.backend.store().putSettings("vehicle", 3, Map.of("GPSINTERVALTIMES", everyMinute.toString(),
                "NAVIGATION_ETA_MODUL_ENABLED", "true", "NAVIGATION_ETA_INTERVALL_MSG_TIMESPAN", "1000"));
        device.signIn("1234");
        device.step("wait:" + secondsUntil(LocalTime.now().truncatedTo(ChronoUnit.MINUTES).plusMinutes(1)));
        assertTrue(device.backend.store().sent(StartApp.DEVICE).stream().anyMatch(m -> m.body.contains(" C=\"1100\"")));
        assertTrue(device.running(ETAUpdateMsgIntervalAlarmRecieverService.class) != null); // the ETA alarms go on
    }

    @Test
    public void aTaskReminderOpensItsScreen() throws Exception {
        device.launch();
        // due in 100 s, reminded 40 s before: after the login
        LocalTime due = LocalTime.now().plusSeconds(100).truncatedTo(ChronoUnit.SECONDS);
        device.backend.store().putSettings("vehicle", 3, Map.of("TASK_DEFINITION", "<TaskDefinitionList><TaskDefinition>"
                + "<Name>Check tyres</Name><Type>Vehicle</Type><Job/><Reminder duration=\"40000\"/><TaskPlanningAlgo>"
                + "<WeeklyTaskPlanningAlgo time=\"" + due + "\" intervall=\"1\"><Days><WeekDay>Mo</WeekDay><WeekDay>Tu</WeekDay>"
                + "<WeekDay>We</WeekDay><WeekDay>Th</WeekDay><WeekDay>Fr</WeekDay><WeekDay>Sa</WeekDay><WeekDay>Su</WeekDay>"
                + "</Days></WeeklyTaskPlanningAlgo></TaskPlanningAlgo></TaskDefinition></TaskDefinitionList>"));
        device.signIn("1234");
        assertTrue(device.screen(), device.find("Check tyres") == null);
        device.step("wait:" + secondsUntil(due.minusSeconds(40)));
        assertTrue(device.screen(), device.top() instanceof TaskReminderActivity && device.find("Check tyres") != null);
    }

    @Test
    public void theAlarmClockRingsAtTheTimeSet() throws Exception {
        device.launch();
        device.signIn("1234");
        device.step("press:More");
        device.step("swipe:left"); // the second page
        device.step("press:Alarm clock");
        device.step("press:Add alarm");
        device.step("press:toggle_mode");
        LocalTime at = LocalTime.now().plusSeconds(65).truncatedTo(ChronoUnit.MINUTES);
        device.step("type:input_hour=" + at.getHour());
        device.step("type:input_minute=" + at.getMinute());
        device.step("press:OK");
        assertTrue(device.screen(), device.top() instanceof AlarmClockActivity);
        device.step("wait:" + secondsUntil(at));
        assertTrue(device.screen(), device.top() instanceof AlarmShowActivity);
    }

    /** The seconds from now until the time of day (a little more), at least one. */
    private static long secondsUntil(LocalTime time) {
        return Math.floorMod(ChronoUnit.SECONDS.between(LocalTime.now(), time), 24 * 3600) + 2;
    }
}
