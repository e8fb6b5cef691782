package app.epg;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.channels.EpgManager;
import app.channels.TestBackend;
import app.models.Channel;

import com.jalnetor.player.ui.DetailChannelActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** A tab as the main screen shows it: the app theme, a Toolbar as the action bar, the fragment below it. */
final class TabHost {
    private TabHost() {}

    static AppCompatActivity show(Fragment fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        Toolbar toolbar = new Toolbar(activity);
        root.addView(toolbar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        FrameLayout content = new FrameLayout(activity);
        content.setId(android.R.id.custom);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(root);
        activity.setSupportActionBar(toolbar);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.custom, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    static Toolbar toolbar(AppCompatActivity activity) {
        return (Toolbar) ((ViewGroup) activity.findViewById(android.R.id.custom).getParent()).getChildAt(0);
    }

    /** The radio guide as StartupTask loads it at the start. */
    static void loadGuide(Context context) throws InterruptedException {
        boolean[] loaded = {false};
        EpgManager.getInstance().loadRadioChannels(context, (type, cache) -> loaded[0] = true);
        TestBackend.await(() -> loaded[0]);
    }

    /** The message a status area (ProgressUtils) shows, or null while it shows none. */
    static String status(AppCompatActivity activity, int area) {
        ViewGroup layout = activity.findViewById(area);
        View shown = layout.getVisibility() == View.VISIBLE ? layout.getChildAt(0) : null;
        return shown instanceof TextView ? ((TextView) shown).getText().toString() : null;
    }

    /** The channel of the detail screen the activity opened last, or null when it opened none. */
    static Channel openedDetail(AppCompatActivity activity, boolean firstOption) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) return null;
        assertEquals(DetailChannelActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("RADIO", intent.getStringExtra(DetailChannelActivity.EXTRA_CHANNEL_TYPE));
        assertEquals(firstOption, intent.getBooleanExtra(DetailChannelActivity.EXTRA_FIRST_OPTION, !firstOption));
        return (Channel) intent.getSerializableExtra(DetailChannelActivity.EXTRA_CHANNEL_DETAIL);
    }
}
