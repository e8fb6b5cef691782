/*
 * Each test starts the backend with its radio data, writes a setting and grants the notification
 * permission before any screen exists, then open loads a radio and builds its detail screen. bell
 * taps a row and drains the main thread. alarmTimes and fire read and deliver the alarms that
 * Robolectric's AlarmManager shadow holds. The assertions also read EpgAlarms' static item list
 * and count, and the limit test flips the UserSession and BillingManager singletons, so each of
 * these reflects every earlier tap in the same test.
 */
package com.jalnetor.player.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.channels.AppPreferences;
import app.channels.BillingManager;
import app.channels.TestBackend;
import app.channels.UserSession;
import app.helpers.EpgAlarms;
import app.models.Channel;
import app.ui.items.EpgItem;
import app.ui.items.MixedListAdapter;

import com.jalnetor.player.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** The bell on the detail screen's programmes: reminders 15 and 60 minutes ahead, one programme for free users. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class ProgrammeAlarmsTest {
    private Application context;
    private BackendServer server;
    /**
     * Set by open; bell positions index its adapter, whose rows mix programmes and ads, so a
     * programme's position counts the ads above it.
     */
    private RecyclerView programmes;
    private DetailChannelActivity activity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        // Written before open builds the activity, so the detail screen reads false for this
        // setting from its first frame.
        AppPreferences.getInstance().put("KEY_SETTINGS_AUTOPLAY_RADIO_PLAYER", false);
        // Granted up front so a bell tap schedules at once; the permission test denies it again
        // before it opens the screen.
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    private void open(String name) throws Exception {
        Channel channel = Radios.load(context, name);
        // setup() carries the activity through create, start and resume, so the list is laid out
        // and view holders exist by the time a test taps a bell.
        activity = Robolectric.buildActivity(DetailChannelActivity.class, Radios.detail(context, channel)).setup().get();
        programmes = activity.findViewById(R.id.programList);
    }

    /** Taps the bell of the row at that adapter position (rows are programmes and ads). */
    private ImageView bell(int position) {
        // findViewHolderForAdapterPosition finds only rows that are laid out, and returns null for
        // others; the tall screen in @Config keeps every row the tests tap, up to position 6, on
        // screen.
        ImageView bell = programmes.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.notify_btn);
        bell.performClick();
        // Runs whatever the click posted to the main thread, so the caller's asserts see its
        // toast, alarms and icon.
        ShadowLooper.idleMainLooper();
        return bell;
    }

    private static List<Long> alarmTimes() {
        List<Long> times = new ArrayList<>();
        AlarmManager alarmManager = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarmManager).getScheduledAlarms()) times.add(alarm.getTriggerAtMs());
        return times;
    }

    /** Delivers the next reminder to AlarmReceiver, as the system does when its time comes. */
    private static void fire() throws Exception {
        // Removes the next alarm from the shadow and sends its PendingIntent directly, with no
        // clock advanced, so the receiver runs as if that time had come.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theBellSchedulesRemindersFifteenAndSixtyMinutesAheadAndASecondTapCancelsThem() throws Exception {
        open("Onda M");
        // Onda M's guide: on air, then "Éxitos" at the next hour, then "Noche M" two hours later; an ad follows the one on air.
        assertEquals(View.GONE, programmes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.notify_btn).getVisibility());
        // Rows run 0 on air, 1 ad, 2 Éxitos, 3 Noche M, so position 3 is the programme two hours
        // ahead.
        ImageView bell = bell(3);
        long nocheM = EpgAlarms.getAlarmItems().get(0).getChannel().getStartTime();
        assertEquals("Noche M", EpgAlarms.getAlarmItems().get(0).getTitle());
        // With nocheM as its start, the reminders fall 3,600,000 ms and 900,000 ms earlier; the
        // times are sorted because the order the two alarms were set in is not asserted.
        assertEquals(List.of(nocheM - 60 * 60_000L, nocheM - 15 * 60_000L), alarmTimes().stream().sorted().toList());
        // One alarm item for each of the two reminders.
        assertEquals(2, EpgAlarms.getAlarmItems().size());
        assertEquals("Te avisaremos 15 y 60 minutos antes", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_notify_50, shadowOf(bell.getDrawable()).getCreatedFromResId());

        // Same bell again: this tap takes back both alarms and the items, and resets the count.
        bell(3);
        assertTrue(alarmTimes().isEmpty());
        assertTrue(EpgAlarms.getAlarmItems().isEmpty());
        assertEquals(0, (int) EpgAlarms.getEpgCount());
    }

    @Test
    public void withoutTheNotificationPermissionTheBellAsksTheSystemAndSetsTheRemindersOnceAllowed() throws Exception {
        shadowOf(context).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        open("Onda M");
        bell(3);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The detail screen asks with this request code; no alarm is set until the answer comes.
        assertEquals(94734, request.requestCode);
        assertTrue(alarmTimes().isEmpty());

        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // Robolectric never answers a permission request by itself, so the test delivers the
        // system's grant.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(2, alarmTimes().size());
    }

    @Test
    public void aFreeUserGetsOneProgrammeWithAlarmsAndSubscribersOrCollaboratorsMore() throws Exception {
        open("Cadena S");
        // Cadena S: two past programmes, the one on air and an ad, then three ahead; the last two start an hour or more ahead.
        assertEquals(server.url() + "/images/programa.png", ((EpgItem) ((MixedListAdapter) programmes.getAdapter()).getCurrentList().get(2)).getArtworkUrl());
        // Row 5 starts an hour or more ahead, so both reminders fit.
        bell(5);
        assertEquals(2, alarmTimes().size());

        String refused = "Sin suscripción puedes tener avisos en 1 programa. Suscríbete para tener más.";
        // A second programme for a free user is refused and adds no alarm.
        bell(6);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals(2, alarmTimes().size());

        // The programme counts while one of its reminders is pending, and no longer once both fired.
        fire();
        bell(6);
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        // One reminder of row 5 is still pending, so row 5 still takes the free slot.
        assertEquals(1, alarmTimes().size());
        fire();
        // Both reminders of row 5 have fired, so row 6 gets the slot and its two alarms.
        bell(6);
        assertEquals(2, alarmTimes().size());

        UserSession.getInstance().setCollaboratorState(true, false);
        // As a collaborator, row 5 joins row 6: 2 + 2 = 4 alarms.
        bell(5);
        assertEquals(4, alarmTimes().size());
        UserSession.getInstance().setCollaboratorState(false, false);
        // Back to free, tapping row 5 again still cancels its reminders, leaving row 6's two.
        bell(5);
        assertEquals(2, alarmTimes().size());

        // Ad removal lifts the limit as the collaborator state did.
        BillingManager.getInstance().setRemoveAds(true);
        bell(5);
        assertEquals(4, alarmTimes().size());
    }

    @Test
    public void onlyRemindersThatStayMoreThanAMinuteAheadAreSetAndCounted() throws Exception {
        Channel onda = Radios.load(context, "Onda M");
        long now = System.currentTimeMillis();
        // Starts in 10 minutes, so both its 60- and 15-minute reminders would already be in the
        // past.
        EpgItem soon = new EpgItem(now + 10 * 60_000L, now + 70 * 60_000L, "Pronto", null, "a", null);
        // Starts in 30 minutes: the 60-minute reminder would fall 30 minutes ago, the 15-minute
        // one at now + 15 minutes.
        EpgItem halfHour = new EpgItem(now + 30 * 60_000L, now + 90 * 60_000L, "Media hora", null, "b", null);

        // The returned list names the minutes ahead of each reminder that was set; empty means
        // nothing scheduled and nothing counted.
        assertTrue(EpgAlarms.scheduleAllEpgAlarms(context, onda, soon, null).isEmpty());
        assertEquals(0, (int) EpgAlarms.getEpgCount());
        assertEquals(List.of(15), EpgAlarms.scheduleAllEpgAlarms(context, onda, halfHour, null));
        assertEquals(List.of(now + 15 * 60_000L), alarmTimes());
        // The count went from 0 to 1 with this one programme.
        assertEquals(1, (int) EpgAlarms.getEpgCount());
    }
}
