/*
 * Builds a plain AppCompatActivity under the manifest theme and reads three resources through the
 * app's classes: the theme's colorPrimary, FullscreenChromeClient's default video poster, and a
 * string ToastUtils shows from a raw id.
 */
package com.jalnetor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.util.FullscreenChromeClient;
import app.util.ToastUtils;

/** The resource apk from aapt, read through the app's own classes by the ids they pin. */
@RunWith(RobolectricTestRunner.class)
public class BuildResourcesTest {
    @Test
    public void pinnedResourcesResolveUnderTheManifestTheme() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(0xFF1565C0, primary.data);

        Bitmap poster = new FullscreenChromeClient(activity).getDefaultVideoPoster();
        assertNotNull(poster);
        // Converts pixels to dp as width × 160 / densityDpi; for example, 96 px at 320 dpi gives
        // 48 dp.
        assertEquals(48, poster.getWidth() * 160 / activity.getResources().getDisplayMetrics().densityDpi);

        // The raw id must resolve to exactly this text.
        ToastUtils.showShortRes(activity, 0x7f1300ce);
        ShadowLooper.idleMainLooper();
        assertEquals("No se puede abrir el enlace", ShadowToast.getTextOfLatestToast());
    }
}
