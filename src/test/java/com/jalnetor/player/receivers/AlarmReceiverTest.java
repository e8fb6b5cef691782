/*
 * Covers programme reminders for the radio "Onda M", using its programme guide from EpgManager and
 * the AlarmManager shadow. `remind` builds the same row the detail screen builds for a guide
 * programme and schedules its reminders through EpgAlarms. `fire` sends the next recorded alarm's
 * PendingIntent and waits for the notification it posts. The tests compare the alarm records
 * stored by EpgAlarms before and after each reminder fires, after a boot broadcast, and when the
 * device runs in television mode. Each test starts a fresh backend and stops it afterwards.
 */
package com.jalnetor.player.receivers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.alarms.AlarmItem;
import app.channels.EpgManager;
import app.channels.TestBackend;
import app.helpers.EpgAlarms;
import app.models.Channel;
import app.ui.items.EpgItem;

import com.jalnetor.player.R;
import com.jalnetor.player.ui.DetailChannelActivity;
import com.jalnetor.player.ui.Radios;

import java.util.ArrayList;
import java.util.List;

import model.AlarmTarget;
import model.ProgramInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** Programme reminders when they fire, and after a reboot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {
    private Application context;
    private BackendServer server;
    private Channel onda;
    /**
     * The radio's programme guide, looked up by channel id in setUp; the programmes the reminders
     * use come from it.
     */
    private AlarmTarget guide;
    /**
     * Records every alarm that is set, so the tests can fire an alarm or count the alarms that
     * remain.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        onda = Radios.load(context, "Onda M");
        guide = EpgManager.getInstance().getChannel(EpgManager.EpgChannelType.RADIO, onda.getId());
        alarms = shadowOf(context.getSystemService(AlarmManager.class));
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    /** The row the detail screen builds for the guide's programme at that index, with its reminders set as its bell does. */
    private EpgItem remind(int index) {
        // The tests use index 2; index 0 is the programme currently on air.
        ProgramInfo p = guide.getPrograms().get(index);
        EpgItem row = new EpgItem(p.getStart(), p.getEnd(), p.getTitle(), p.getDescription(), p.getId(), p.getImageUrl());
        // In these tests a single call stores two alarm records for the one programme, as the
        // counts of 2 and then 1 show.
        EpgAlarms.scheduleAllEpgAlarms(context, onda, row, guide);
        return row;
    }

    /** Fires the next alarm as the system would, then waits for the notification it posts. */
    private Notification fire() throws Exception {
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Counting first means the new notification is found at index `before`, however many
        // earlier ones exist.
        int before = shadowOf(notifications).getAllNotifications().size();
        // `getNextScheduledAlarm` also removes the alarm from the shadow's list, so repeated calls
        // fire successive alarms.
        alarms.getNextScheduledAlarm().operation.send();
        TestBackend.await(() -> shadowOf(notifications).getAllNotifications().size() > before);
        return shadowOf(notifications).getAllNotifications().get(before);
    }

    @Test
    public void aFiredReminderPostsTheProgrammeWhoseTapOpensTheRadioAndItsRecordIsRemoved() throws Exception {
        remind(2);
        Notification notification = fire();

        assertEquals("Noche M", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("\u23f0 OndaM.Radio - Noche M empieza pronto", notification.extras.getString(Notification.EXTRA_TEXT));
        // Two records became one: firing removed the record of the reminder that was sent.
        assertEquals(1, EpgAlarms.getAlarmItems().size());

        // Reads the intent wrapped in the notification's tap action without performing the tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals("RADIO", tap.getStringExtra(DetailChannelActivity.EXTRA_CHANNEL_TYPE));
        // A new process has no guide loaded: the screen shows the one the reminder carries.
        TestBackend.forget(EpgManager.class);
        DetailChannelActivity screen = Robolectric.buildActivity(DetailChannelActivity.class, tap).setup().get();
        assertEquals("Onda M", ((TextView) screen.findViewById(R.id.channelTitle)).getText().toString());
        RecyclerView programmes = screen.findViewById(R.id.programList);
        // A matching programme count shows that the screen built its list from the guide carried
        // in the intent, not from EpgManager.
        assertEquals(guide.getPrograms().size(), programmes.getAdapter().getItemCount());
    }

    @Test
    public void afterARebootTheRemindersStillAheadAreSetAgainAndFire() throws Exception {
        remind(2);
        // A reminder whose time passed while the device was off.
        ArrayList<AlarmItem> stored = EpgAlarms.getAlarmItems();
        ProgramInfo onAir = guide.getPrograms().get(0);
        // Uses programme 0, which is on air, so the time of this reminder has already passed.
        stored.add(new AlarmItem(7, onda, new EpgItem(onAir.getStart(), onAir.getEnd(), onAir.getTitle(), null, onAir.getId(), null), guide, 450000, 15));
        EpgAlarms.saveAlarmItems(stored);
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        // Cancels every alarm that is set, so any alarm present after the boot broadcast was set
        // again by the receiver.
        for (ShadowAlarmManager.ScheduledAlarm alarm : set) context.getSystemService(AlarmManager.class).cancel(alarm.operation);

        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is delivered when the main looper runs.
        ShadowLooper.idleMainLooper();
        // Only the two future reminders from remind(2) are set again; the reminder whose time has
        // passed gets no alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());

        assertEquals("Noche M", fire().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Noche M", fire().extras.getString(Notification.EXTRA_TITLE));
        // Of the three stored records, one is left after both future reminders fire.
        assertEquals(1, EpgAlarms.getAlarmItems().size());
        // Both alarms were taken off the shadow's list by `fire`, so none is left to go off.
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void onATelevisionTheReminderIsAToastNamingTheChannelAndOtherBroadcastsShowNothing() throws Exception {
        remind(2);
        // Neither an unknown action nor the reminder action with id 5 removes a stored record, as
        // the unchanged count of 2 shows.
        new AlarmReceiver().onReceive(context, new Intent("other").putExtra("id", 0));
        new AlarmReceiver().onReceive(context, new Intent("com.jalnetor.player.NOTIFICATION_ALARM").putExtra("id", 5));
        assertEquals(2, EpgAlarms.getAlarmItems().size());

        // In television mode the receiver shows a toast instead of posting a notification.
        shadowOf(context.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        alarms.getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
        // Compared with the notification text, the toast adds " - Onda M", the channel name.
        assertEquals("\u23f0 OndaM.Radio - Noche M empieza pronto - Onda M", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // The record is removed just as when a notification is posted.
        assertEquals(1, EpgAlarms.getAlarmItems().size());
    }
}
