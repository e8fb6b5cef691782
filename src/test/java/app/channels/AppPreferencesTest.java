/*
 * Writes one value of each stored type (boolean, int, long, string) and a list of ProgramInfo
 * through AppPreferences, runs init again on the same context, and reads each value back from the
 * new instance. Before anything is written, absent keys return the defaults passed in.
 */
package app.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import model.ProgramInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppPreferencesTest {
    @Test
    public void roundTripsEachTypeAndAListAcrossAStart() {
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.init(context);
        AppPreferences preferences = AppPreferences.getInstance();
        ArrayList<ProgramInfo> none = new ArrayList<>();
        assertEquals(Integer.valueOf(3), preferences.get("COLLABORATE_COUNT_KEY", Integer.class, 3));
        // An absent list key gives back the very default object passed in, which assertSame checks
        // by identity.
        assertSame(none, preferences.getList("epg.alarm.items.list", ProgramInfo[].class, none));

        preferences.put("KEY_SETTINGS_SHOW_ADS", false);
        preferences.put("COLLABORATE_COUNT_KEY", 5);
        preferences.put("LAST_CHECK_TIMESTAMP", 1_700_000_000_000L);
        // The stored string holds literal quote characters, as an ETag does, and must come back
        // with them.
        preferences.put("KEY_RADIO_LAST_ETAG", "\"abc\"");
        preferences.put("epg.alarm.items.list", new ArrayList<>(Arrays.asList(new ProgramInfo("a#1#2", 1000L, 2000L, "Noticias", null, null))));

        // A second init on the same context, as a new start does it; the reads below must come
        // from what was stored.
        AppPreferences.init(context);
        AppPreferences again = AppPreferences.getInstance();
        assertEquals(false, again.get("KEY_SETTINGS_SHOW_ADS", Boolean.class, true));
        assertEquals(Integer.valueOf(5), again.get("COLLABORATE_COUNT_KEY", Integer.class, 3));
        assertEquals(Long.valueOf(1_700_000_000_000L), again.get("LAST_CHECK_TIMESTAMP", Long.class, 0L));
        assertEquals("\"abc\"", again.get("KEY_RADIO_LAST_ETAG", String.class, null));
        ArrayList<ProgramInfo> list = again.getList("epg.alarm.items.list", ProgramInfo[].class, none);
        assertEquals("Noticias", list.get(0).getTitle());
        assertEquals(2000L, list.get(0).getEndTime());
        // The list read back accepts an added element, so it is not a fixed-size view.
        list.add(list.get(0));
        assertEquals(2, list.size());
    }
}
