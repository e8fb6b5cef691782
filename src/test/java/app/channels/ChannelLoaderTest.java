/*
 * Fetches the radio list through ChannelLoader from a BackendServer that TestBackend starts on a
 * free port for each test. It checks the parsed categories, groups, channels and stream options,
 * and the raw copy and ETag stored in EpgCache. It also checks what a load returns once the server
 * stops. The load helper clears the loader's in-memory radioChannels after each answer, so every
 * call goes through the fetch again. The cache and ETag are left in place between loads, which the
 * second test relies on.
 */
package app.channels;

import static app.helpers.EpgCache.CacheSource.RADIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.helpers.EpgCache;
import app.models.Channel;
import app.models.ChannelCategory;
import app.models.ChannelGroup;
import app.models.StreamOption;

import com.jalnetor.player.R;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelLoaderTest {
    private Context context;
    private BackendServer server;
    /**
     * Set by the fetch callback; null means no answer yet, which load polls for.
     */
    private ArrayList<ChannelCategory> loaded;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    /** One load as a screen asks for it; the list in memory is then dropped so the next load starts over. */
    private ArrayList<ChannelCategory> load() throws InterruptedException {
        // Cleared first so the wait below ends on this load's answer, not on a previous one.
        loaded = null;
        ChannelLoader.getInstance().fetchChannels(ChannelLoader.ChannelType.RADIO, context, (type, channels) -> loaded = channels);
        // await idles the main looper, where Volley delivers, until the callback has run, and
        // fails after 20 seconds.
        TestBackend.await(() -> loaded != null);
        ChannelLoader.getInstance().radioChannels = null;
        return loaded;
    }

    /**
     * Space-separated formats of a channel's stream options in their served order, e.g. "mp3 aac
     * web".
     */
    private static String formats(Channel channel) {
        StringBuilder formats = new StringBuilder();
        for (StreamOption option : channel.getStreams()) formats.append(option.getFormat()).append(' ');
        return formats.toString().trim();
    }

    @Test
    public void parsesTheServedListCachesItAndReadsTheCacheWhenTheServerFails() throws Exception {
        ArrayList<ChannelCategory> categories = load();

        assertEquals(2, categories.size());
        assertEquals("España", categories.get(0).getName());
        assertEquals("Internacional", categories.get(1).getName());
        ChannelGroup national = categories.get(0).getGroups().get(0);
        assertEquals("Nacionales", national.getName());
        assertEquals("Cataluña", categories.get(0).getGroups().get(1).getName());
        assertEquals(3, national.getChannels().size());

        Channel onda = national.getChannels().get(1);
        assertEquals("Onda M", onda.getName());
        assertEquals("OndaM.Radio", onda.getId());
        // URLs are compared against server.url(), since the port changes from run to run.
        assertEquals(server.url() + "/images/ondam.png", onda.getLogoUrl());
        assertTrue(onda.isAvailable() && onda.isGeoRestricted() && !onda.isPremium());
        assertTrue(onda.getUserAgent().contains("Chrome/137"));
        assertEquals("mp3 aac web", formats(onda));
        StreamOption first = onda.getStreams().get(0);
        assertEquals(server.url() + "/streams/silencio.mp3?calidad=alta", first.getUrl());
        assertEquals("SP", first.getLabel());
        assertEquals("HD", first.getQuality());
        assertEquals(server.url() + "/web/index.html", onda.getStreams().get(2).getUrl());

        assertFalse(national.getChannels().get(2).isAvailable());
        Channel costa = categories.get(0).getGroups().get(1).getChannels().get(0);
        assertTrue(costa.isPremium());
        assertEquals("mp3 EXT web", formats(costa));
        Channel jazz = categories.get(1).getGroups().get(0).getChannels().get(0);
        assertTrue(jazz.getUserAgent().contains("CrKey"));
        assertEquals("EN", jazz.getStreams().get(0).getLanguage());

        // The raw JSON list is kept under the RADIO cache source together with a quoted ETag and
        // an update time.
        assertEquals("España", EpgCache.readJsonObject(context, RADIO).getJSONArray("countries").getJSONObject(0).getString("name"));
        assertTrue(EpgCache.getLastEtag(RADIO).startsWith("\""));
        assertNotEquals("-", EpgCache.getLastUpdateText(RADIO));

        // With the server stopped, the next load still returns the list, read from the cached
        // copy, and a connection failure toast is shown.
        server.stop();
        ArrayList<ChannelCategory> offline = load();
        assertEquals("Onda M", offline.get(0).getGroups().get(0).getChannels().get(1).getName());
        assertEquals(context.getString(R.string.toaster_connection_failure), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theCacheServesWhileItsETagMatchesAndTheListIsFetchedAgainWhenItChanges() throws Exception {
        load();
        // The cached copy is edited locally; since the stored ETag still matches the server's, the
        // next load returns the edited name rather than the served one.
        JSONObject cached = EpgCache.readJsonObject(context, RADIO);
        cached.getJSONArray("countries").getJSONObject(0).put("name", "Copia guardada");
        EpgCache.writeJsonObject(context, RADIO, cached);
        assertEquals("Copia guardada", load().get(0).getName());

        // A stale ETag makes the server send the full list, which replaces both the cached JSON
        // and the stored ETag.
        EpgCache.saveLastEtag(RADIO, "\"anterior\"");
        assertEquals("España", load().get(0).getName());
        assertNotEquals("\"anterior\"", EpgCache.getLastEtag(RADIO));
        assertEquals("España", EpgCache.readJsonObject(context, RADIO).getJSONArray("countries").getJSONObject(0).getString("name"));

        // With the cache preferred (as StartupTask sets it), the stored copy is read without the server.
        ChannelLoader.getInstance().setCacheEnabled(true);
        // No toast is expected here, unlike the server-down load in the first test.
        server.stop();
        assertEquals("España", load().get(0).getName());
        assertNull(ShadowToast.getLatestToast());
    }
}
