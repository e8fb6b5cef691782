/*
 * Tests AudioPlayerService as the radio detail screen drives it. `play` creates the service, hands
 * its binder to Robolectric so the screen binds to that instance, opens the screen and runs the
 * main looper until the screen asks for the service to start. It then passes that start intent to
 * `onStartCommand`, because Robolectric only records started services. The tests check the current
 * media item, the foreground notification and the user agent the stub server logged. They also
 * cover the STOP_SERVICE action, pausing when audio becomes noisy, and sleep-timer alarms set and
 * cancelled through the screen's menu dialog. tearDown destroys the service only if a test played,
 * then stops the backend.
 */
package com.jalnetor.player.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import app.channels.TestBackend;
import app.models.Channel;
import app.util.DateUtils;

import com.jalnetor.player.R;
import com.jalnetor.player.ui.DetailChannelActivity;
import com.jalnetor.player.ui.Radios;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

/** A radio opened from the list plays through AudioPlayerService, which the screen binds to. */
@RunWith(RobolectricTestRunner.class)
public class AudioPlayerServiceTest {
    private Application context;
    private BackendServer server;
    private Channel onda;
    /**
     * Set only by `play`; tearDown destroys it only when it was set.
     */
    private ServiceController<AudioPlayerService> service;
    /**
     * The screen `play` opened; the helpers below use it to reach the menu and the option list.
     */
    private DetailChannelActivity screen;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
        onda = Radios.load(context, "Onda M");
    }

    @After
    public void tearDown() {
        if (service != null) service.destroy();
        TestBackend.stop(server);
    }

    /**
     * Opens the radio's detail screen, which plays its first stream once its logo is in; the
     * service started in the foreground runs its start command before the screen's binding
     * answers, as on a device.
     */
    private ExoPlayer play() throws Exception {
        service = Robolectric.buildService(AudioPlayerService.class).create();
        ShadowApplication app = shadowOf(context);
        // Robolectric returns this binder for every bindService call to the component, so the
        // screen talks to this service instance.
        app.setComponentNameAndServiceForBindService(new ComponentName(context, AudioPlayerService.class), service.get().onBind(null));
        screen = Robolectric.buildActivity(DetailChannelActivity.class, Radios.detail(context, onda)).setup().get();
        // Sets a 20-second real-time deadline, so a screen that never starts the service fails the
        // test instead of hanging it.
        long end = System.nanoTime() + 20_000_000_000L;
        while (app.peekNextStartedService() == null) {
            assertTrue("nothing started", System.nanoTime() < end);
            // Runs one main-looper task at a time; the short sleep gives background work such as
            // the logo load time to post its result.
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(2);
        }
        // Delivers the recorded start intent by hand, with start id 1, before the binding is used,
        // matching the order a device would give.
        service.get().onStartCommand(app.getNextStartedService(), 0, 1);
        ShadowLooper.idleMainLooper();
        return service.get().getPlayer();
    }

    @Test
    public void theFirstStreamPlaysInTheForegroundWithTheChannelsUserAgentUntilStopService() throws Exception {
        ExoPlayer player = play();
        String url = onda.getStreams().get(0).getUrl();

        assertEquals(url, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertTrue(player.getPlayWhenReady());
        assertTrue(AudioPlayerService.isRunning());
        TestBackend.await(() -> shadowOf(service.get()).getLastForegroundNotification() != null);
        assertEquals("Onda M", shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.title"));
        // Builds the stub server's log line by cutting the server's base URL off the stream URL: a
        // stream at the base URL plus "/a" gives "GET /a " followed by the agent.
        String request = "GET " + url.substring(server.url().length()) + " " + onda.getUserAgent();
        TestBackend.await(() -> server.requests().contains(request));

        // Start id 2; STOP_SERVICE must both stop the service and remove it from the foreground.
        service.get().onStartCommand(new Intent(context, AudioPlayerService.class).setAction("STOP_SERVICE"), 0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertFalse(AudioPlayerService.isRunning());

        // Another option whose logo bytes don't decode still plays, with an untinted notification.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // The same keys the screen puts in its start intent, here naming the second stream.
        Bundle second = new Bundle();
        second.putSerializable("EXOPLAYER_SERVICE_CHANNEL", onda);
        second.putString("EXOPLAYER_SERVICE_CHANNEL_OPTION", onda.getStreams().get(1).getUrl());
        service.get().onStartCommand(new Intent(context, AudioPlayerService.class)
                .putExtra("EXOPLAYER_SERVICE_BUNDLE_NAME", second)
                .putExtra("EXOPLAYER_SERVICE_CHANNEL_LOGO", new byte[] {1, 2, 3}), 0, 3);
        ShadowLooper.idleMainLooper();
        assertTrue(service.get().getPlayer().getPlayWhenReady());
        assertTrue(AudioPlayerService.isRunning());
    }

    @Test
    public void audioBecomingNoisyPausesThePlayer() throws Exception {
        ExoPlayer player = play();
        assertTrue(player.getPlayWhenReady());

        // Playing another option binds again: the new receiver replaces the first one.
        RecyclerView options = screen.findViewById(R.id.stationList);
        // Taps the second option; a bind takes place for it as well, which could register a second
        // noisy receiver.
        options.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Exactly one registered receiver handles the noisy action after the second bind.
        assertEquals(1, shadowOf(context).getRegisteredReceivers().stream()
                .filter(receiver -> receiver.getIntentFilter().hasAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY)).count());

        context.sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        ShadowLooper.idleMainLooper();
        assertFalse(player.getPlayWhenReady());
    }

    /** Picks the entry at that position of the sleep-timer dialog that the screen's menu opens. */
    private void sleepTimer(int position) {
        shadowOf(screen).clickMenuItem(R.id.alarm_all_action);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Selects the list entry; the positive button then confirms the choice.
        dialog.getListView().performItemClick(null, position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theSleepTimerStopsThePlayingServiceAndOffCancelsIt() throws Exception {
        play();
        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // Off with no timer does nothing; a timer without exact alarms allowed sends the user to allow them.
        int toasts = ShadowToast.shownToastCount();
        sleepTimer(0);
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Entry 1 sets a timer, but exact alarms are not yet allowed, so no alarm is set.
        sleepTimer(1);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals("Permite las alarmas exactas para usar el temporizador", ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", shadowOf(context).getNextStartedActivity().getAction());

        // A static switch in the shadow; from here on exact alarms may be set.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);

        long now = System.currentTimeMillis();
        sleepTimer(1);
        ShadowAlarmManager.ScheduledAlarm timer = alarms.getNextScheduledAlarm();
        // Entry 1 is a 15-minute timer: its trigger must lie within 5 seconds of now plus 900000
        // ms.
        assertTrue(Math.abs(timer.getTriggerAtMs() - now - 15 * 60_000L) < 5_000);
        assertEquals("Temporizador activado (" + DateUtils.formatTime(timer.getTriggerAtMs()) + ")", ShadowToast.getTextOfLatestToast());

        // The timer's intent starts the service again with STOP_SERVICE; it is the last recorded
        // start.
        timer.operation.send();
        ShadowLooper.idleMainLooper();
        List<Intent> started = shadowOf(context).getAllStartedServices();
        Intent stop = started.get(started.size() - 1);
        assertEquals("STOP_SERVICE", stop.getAction());
        // The recorded stop intent is passed in by hand, like the start in `play`.
        service.get().onStartCommand(stop, 0, 2);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(AudioPlayerService.isRunning());

        // Entry 2 sets another timer, which entry 0 then cancels with a toast.
        sleepTimer(2);
        assertNotNull(alarms.peekNextScheduledAlarm());
        sleepTimer(0);
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals("Temporizador cancelado", ShadowToast.getTextOfLatestToast());
    }
}
