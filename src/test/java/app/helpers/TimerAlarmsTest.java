package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.channels.AppPreferences;
import app.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The sleep-timer dialog's rules (the timer's job itself is in AudioPlayerServiceTest). */
@RunWith(RobolectricTestRunner.class)
public class TimerAlarmsTest {

    private static void choose(AppCompatActivity activity, int position) {
        DateUtils.showAlarmDialog(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, position, position);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void withoutExactAlarmsTheTimerAsksForThemAndOffWithNoTimerDoesNothing() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppPreferences.init(activity);

        choose(activity, 1);
        assertNull(shadowOf(activity.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
        assertEquals("Permite las alarmas exactas para usar el temporizador", ShadowToast.getTextOfLatestToast());
        assertEquals("android.settings.REQUEST_SCHEDULE_EXACT_ALARM", shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(0, TimerAlarms.getTimerMinutes());

        choose(activity, 0);
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
