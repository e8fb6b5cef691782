package app.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.channels.ChannelLoader;
import app.channels.EpgManager;
import app.channels.TestBackend;
import app.ui.items.ChannelItem;
import app.ui.items.ItemAdapter;
import app.ui.items.SpacerItem;
import app.util.CounterUtils;

import com.jalnetor.player.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendServer;

/** The radios tab: the radios already played, from the list the backend stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class RadioChannelsFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        TestBackend.forget(ChannelLoader.class);
        TestBackend.forget(EpgManager.class);
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    private RecyclerView open(AppCompatActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        TestBackend.await(() -> list.getAdapter().getItemCount() > 0);
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (Object item : ((ItemAdapter) list.getAdapter()).getCurrentList()) {
            rows.add(item instanceof SpacerItem ? "ad" : ((ChannelItem) item).getChannel().getName());
        }
        return rows;
    }

    @Test
    public void listsThePlayedRadiosWithTheProgrammeOnAirAndATapOpensTheDetail() throws Exception {
        server = TestBackend.start(context);
        CounterUtils.incrementCount("Onda M");
        CounterUtils.incrementCount("Ràdio Costa");
        TabHost.loadGuide(context);

        AppCompatActivity activity = TabHost.show(new RadioChannelsFragment());
        RecyclerView list = open(activity);

        assertEquals(Arrays.asList("ad", "Onda M", "Ràdio Costa"), rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        View onda = list.findViewHolderForAdapterPosition(1).itemView;
        TextView programme = onda.findViewById(R.id.channelItemDescription);
        assertEquals("Buenos días, Onda M", programme.getText().toString());
        assertEquals(View.VISIBLE, onda.findViewById(R.id.channelItemProgressContainer).getVisibility());
        View costa = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, costa.findViewById(R.id.channelItemDescription).getVisibility());

        onda.performClick();
        assertEquals("Onda M", TabHost.openedDetail(activity, false).getName());
        assertNull(TabHost.openedDetail(activity, false));
    }

    private static JSONObject group(String name, String... channels) throws Exception {
        JSONArray list = new JSONArray();
        for (String channel : channels) {
            list.put(new JSONObject().put("name", channel).put("web", "{server}/web/index.html").put("logo", "{server}/images/costa.png")
                    .put("epg_id", "null").put("extra_info", "").put("options", new JSONArray()));
        }
        return new JSONObject().put("name", name).put("channels", list);
    }

    @Test
    public void aRadioListedTwiceShowsOnceUnplayedOnesStayOutAndAdRowsStartGridRows() throws Exception {
        Path root = folder.newFolder("server").toPath();
        Files.createDirectories(root.resolve("lists"));
        JSONObject country = new JSONObject().put("name", "España").put("ambits", new JSONArray()
                .put(group("Nacionales", "Uno", "Dos", "Tres", "Cuatro", "Cinco", "Seis", "Siete", "Ocho", "Nueve", "Diez"))
                .put(group("Locales", "Uno", "Once", "Doce")));
        Files.write(root.resolve("lists/radio.json"),
                new JSONObject().put("countries", new JSONArray().put(country)).toString().getBytes(StandardCharsets.UTF_8));
        server = TestBackend.start(context, root);
        for (String name : Arrays.asList("Uno", "Dos", "Tres", "Cuatro", "Cinco", "Seis", "Siete", "Ocho", "Nueve", "Diez", "Once")) {
            CounterUtils.incrementCount(name);
        }

        RecyclerView list = open(TabHost.show(new RadioChannelsFragment()));

        // Two cells a row at this width: an ad row at the top and one after four full rows.
        assertEquals(Arrays.asList("ad", "Uno", "Dos", "Tres", "Cuatro", "Cinco", "Seis", "Siete", "Ocho",
                "ad", "Nueve", "Diez", "Once"), rows(list));
    }

    @Test
    public void saysWhenTheListCannotBeLoadedAndWhenNoRadioWasPlayed() throws Exception {
        server = TestBackend.start(context);
        server.stop();
        AppCompatActivity offline = TabHost.show(new RadioChannelsFragment());
        TestBackend.await(() -> context.getString(R.string.progress_load_error).equals(TabHost.status(offline, R.id.emptyView)));

        TestBackend.forget(ChannelLoader.class);
        server = TestBackend.start(context);
        AppCompatActivity activity = TabHost.show(new RadioChannelsFragment());
        TestBackend.await(() -> context.getString(R.string.progress_no_channels).equals(TabHost.status(activity, R.id.emptyView)));
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }
}
