/*
 * Runs the whole startup path on a 360x640 dp xhdpi screen with native graphics. The application
 * class sets night mode, the splash activity starts MainActivity and finishes, and MainActivity
 * opens on the Preferences tab. That tab lists the two starred radios once the backend's channels
 * load. The laid-out screen's visible texts are asserted and printed with the toolbar title and
 * tab names, and its drawing is saved as a PNG.
 */
package com.jalnetor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import app.channels.SettingsStore;
import app.channels.TestBackend;

import epg.Preferences;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.BackendServer;

/**
 * The app from its launcher, as a user starts it, with the backend stand-in. Also the README's start
 * command: it prints what the main screen shows and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

    @Test
    public void theLauncherRunsStartupIntoTheFavouritesTab() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // MyApplication has applied the phone default, night, before any activity is built.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        BackendServer server = TestBackend.start(app);
        try {
            // Two radios starred earlier in their detail screens.
            SettingsStore.setRadioChannelFavorite(app, "Onda M", true);
            SettingsStore.setRadioChannelFavorite(app, "Euro Jazz", true);

            ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
            // The splash screen starts MainActivity asynchronously, so the test polls until a
            // started intent is queued before taking it.
            TestBackend.await(() -> shadowOf(splash.get()).peekNextStartedActivity() != null);
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(splash.get().isFinishing());

            // Building MainActivity from the splash screen's own intent passes on whatever that
            // intent carries.
            MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
            RecyclerView list = main.findViewById(R.id.recyclerView);
            // The favourites list fills only after the channel list arrives from the backend.
            TestBackend.await(() -> list.getAdapter().getItemCount() > 0);
            assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.layout_content) instanceof Preferences);
            BottomNavigationView bar = main.findViewById(R.id.nav_view);
            assertEquals(R.id.menuPreferences, bar.getSelectedItemId());

            View screen = main.getWindow().getDecorView();
            // 720x1280 px is 360x640 dp at xhdpi's factor of 2, the size set in @Config, so the
            // forced layout matches the configured screen.
            screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            screen.layout(0, 0, 720, 1280);
            List<String> texts = new ArrayList<>();
            visibleTexts(main.findViewById(R.id.layout_content), texts);
            // Texts are gathered in child order, so they read as the user sees them top to bottom:
            // each group's heading followed by the texts of its starred radio's row.
            assertEquals("[Nacionales, Onda M, Buenos días, Onda M, Europa, Euro Jazz]", texts.toString());

            List<String> tabs = new ArrayList<>();
            Menu menu = bar.getMenu();
            for (int i = 0; i < menu.size(); i++) tabs.add(menu.getItem(i).getTitle().toString());
            System.out.println("Título: \"" + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle() + "\"");
            System.out.println("Pestañas: " + tabs + ", abierta: " + bar.getMenu().findItem(bar.getSelectedItemId()).getTitle());
            System.out.println("Textos de la pestaña: " + texts);

            // Draws the laid-out decor view into an ARGB bitmap of the same size and writes it as
            // a PNG at quality 100; FileOutputStream does not create the target directory, so it
            // must already exist.
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/main-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Captura: target/main-screen.png");
        } finally {
            TestBackend.stop(server);
        }
    }

    /**
     * Depth-first walk that collects non-empty TextView texts. A view that is not VISIBLE is
     * skipped along with its whole subtree, and an empty TextView adds nothing because it is not a
     * ViewGroup.
     */
    private static void visibleTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) visibleTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
