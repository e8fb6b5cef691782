/*
 * Opens the main screen on the radios tab and checks which rows it lists: only radios counted as
 * played through CounterUtils, with ad rows among them. It also checks the on-air programme line
 * where the guide has one, a search over the whole list, and the texts shown when the list fails
 * to load or nothing was played. MainScreen.rows gives the row texts, with ad rows as "ad". One
 * test writes its own radio.json into a temporary folder and serves that instead of the default
 * data.
 */
package app.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.channels.TestBackend;
import app.util.CounterUtils;

import com.jalnetor.player.MainActivity;
import com.jalnetor.player.MainScreen;
import com.jalnetor.player.R;
import com.jalnetor.player.ui.Radios;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.BackendServer;

/** The radios tab: the radios already played, from the list the backend stand-in serves. */
@RunWith(RobolectricTestRunner.class)
public class RadioChannelsFragmentTest {
    /**
     * A new folder for each test, deleted after it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private BackendServer server;

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsThePlayedRadiosWithTheProgrammeOnAirAndATapOpensTheDetail() throws Exception {
        server = TestBackend.start(context);
        // Counting a play is what puts a radio on this tab.
        CounterUtils.incrementCount("Onda M");
        CounterUtils.incrementCount("Ràdio Costa");
        Radios.loadGuide(context);

        MainActivity activity = MainScreen.open(R.id.menuRadios).get();
        RecyclerView list = MainScreen.channelList(activity);

        // An ad row comes first, then the two played radios; radios never played are not listed.
        assertEquals(Arrays.asList("ad", "Onda M", "Ràdio Costa"), MainScreen.rows(list));
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
        View onda = list.findViewHolderForAdapterPosition(1).itemView;
        TextView programme = onda.findViewById(R.id.channelItemDescription);
        // Onda M has a programme on air, so its line and progress bar show; Ràdio Costa has none,
        // and its line is hidden.
        assertEquals("Buenos días, Onda M", programme.getText().toString());
        assertEquals(View.VISIBLE, onda.findViewById(R.id.channelItemProgressContainer).getVisibility());
        View costa = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.GONE, costa.findViewById(R.id.channelItemDescription).getVisibility());

        onda.performClick();
        assertEquals("Onda M", Radios.openedDetail(activity, false).getName());
        // Reading the opened detail clears it, so a second read gives null.
        assertNull(Radios.openedDetail(activity, false));

        MainScreen.assertActionsShow(activity.findViewById(R.id.toolbar));
        // The search lists any radio of the list, played or not, by its name without accents,
        // case or spaces; no match shows the empty state and collapsing shows the played list again.
        MenuItem search = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        SearchView query = (SearchView) search.getActionView();
        // Radio Clásica Sur was never played but matches, ignoring its accent and case.
        query.setQuery("CLASICA sur", false);
        TestBackend.await(() -> MainScreen.rows(list).equals(List.of("Radio Clásica Sur")));
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Radio Clásica Sur", Radios.openedDetail(activity, false).getName());
        // With no match, the empty view shows the no-channels text and the list hides.
        query.setQuery("zzz", false);
        assertEquals(context.getString(R.string.progress_no_channels), MainScreen.status(activity, R.id.emptyView));
        assertEquals(View.GONE, list.getVisibility());
        // Collapsing the search brings back the played list with its ad row.
        search.collapseActionView();
        TestBackend.await(() -> MainScreen.rows(list).equals(Arrays.asList("ad", "Onda M", "Ràdio Costa")));
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    /**
     * One group of channels with the given names; web and logo are given as "{server}" paths,
     * epg_id is the text "null", and there are no stream options.
     */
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
        // Uno is listed in both groups and Doce only in the second, under lists/radio.json of a
        // fresh root.
        Files.createDirectories(root.resolve("lists"));
        JSONObject country = new JSONObject().put("name", "España").put("ambits", new JSONArray()
                .put(group("Nacionales", "Uno", "Dos", "Tres", "Cuatro", "Cinco", "Seis", "Siete", "Ocho", "Nueve", "Diez"))
                .put(group("Locales", "Uno", "Once", "Doce")));
        Files.write(root.resolve("lists/radio.json"),
                new JSONObject().put("countries", new JSONArray().put(country)).toString().getBytes(StandardCharsets.UTF_8));
        // The server serves this root instead of stubs/server.
        server = TestBackend.start(context, root);
        // Eleven radios are played; Doce is not, so it stays out of the list.
        for (String name : Arrays.asList("Uno", "Dos", "Tres", "Cuatro", "Cinco", "Seis", "Siete", "Ocho", "Nueve", "Diez", "Once")) {
            CounterUtils.incrementCount(name);
        }

        // The expected rows run: ad, then four rows of two (Uno to Ocho), then a second ad, then
        // Nueve, Diez and Once; Uno appears once though it is listed in two groups.
        RecyclerView list = MainScreen.channelList(MainScreen.open(R.id.menuRadios).get());

        // Two cells a row at this width: an ad row at the top and one after four full rows.
        assertEquals(Arrays.asList("ad", "Uno", "Dos", "Tres", "Cuatro", "Cinco", "Seis", "Siete", "Ocho",
                "ad", "Nueve", "Diez", "Once"), MainScreen.rows(list));
    }

    @Test
    public void saysWhenTheListCannotBeLoadedAndWhenNoRadioWasPlayed() throws Exception {
        server = TestBackend.start(context);
        // Stopping the server right after starting it makes the first open fail its load and show
        // the load error text.
        server.stop();
        MainActivity offline = MainScreen.open(R.id.menuRadios).get();
        TestBackend.await(() -> context.getString(R.string.progress_load_error).equals(MainScreen.status(offline, R.id.emptyView)));

        // A new start drops the loader singletons again and serves the list; with nothing played,
        // the empty view shows the no-channels text and the list is gone.
        server = TestBackend.start(context);
        MainActivity activity = MainScreen.open(R.id.menuRadios).get();
        TestBackend.await(() -> context.getString(R.string.progress_no_channels).equals(MainScreen.status(activity, R.id.emptyView)));
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerView).getVisibility());
    }
}
