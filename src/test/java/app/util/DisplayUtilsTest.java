/*
 * Checks how DisplayUtils.getDarkModeSetting picks the theme value. With nothing stored it returns
 * 1 on the default UI mode and 0 once the UiModeManager shadow reports a television.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import app.channels.AppPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DisplayUtilsTest {
    /** The value is what MyApplication reads: 0 day, 1 night, 2 follow system. */
    @Test
    public void theDefaultThemeIsNightOnPhonesAndDayOnTelevisionsUntilOneIsChosen() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(1, DisplayUtils.getDarkModeSetting(context));

        shadowOf(context.getSystemService(UiModeManager.class)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        assertEquals(0, DisplayUtils.getDarkModeSetting(context));

        // The stored value is read even in television mode, so a chosen 2 overrides either
        // default.
        AppPreferences.getInstance().put("KEY_SETTINGS_DARK_MODE_V2", 2);
        assertEquals(2, DisplayUtils.getDarkModeSetting(context));
    }
}
