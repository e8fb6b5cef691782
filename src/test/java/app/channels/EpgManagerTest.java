/*
 * Loads the radio guide through EpgManager from the BackendServer. It checks the alarm targets
 * built for each EPG channel id, their programmes, and which programme getCurrentEvent reports as
 * on air. The served guide is placed around the current hour, so the on-air positions are fixed.
 * The second test drops the EpgManager singleton and stops the server to show that the guide is
 * read back from disk.
 */
package app.channels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.HashMap;

import model.AlarmTarget;
import model.ProgramInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class EpgManagerTest {
    private static final EpgManager.EpgChannelType RADIO = EpgManager.EpgChannelType.RADIO;
    private Context context;
    private BackendServer server;
    /**
     * The alarm cache handed to the callback, keyed by EPG channel id; null until it arrives.
     */
    private HashMap loaded;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestBackend.start(context);
    }

    @After
    public void tearDown() {
        TestBackend.stop(server);
    }

    private HashMap load() throws InterruptedException {
        loaded = null;
        EpgManager.getInstance().loadRadioChannels(context, (type, alarmCache) -> loaded = alarmCache);
        TestBackend.await(() -> loaded != null);
        return loaded;
    }

    @Test
    public void buildsAlarmTargetsFromTheServedGuideAndPicksTheProgrammeOnAir() throws Exception {
        AlarmTarget cadena = (AlarmTarget) load().get("CadenaS.Radio");

        assertEquals("CadenaS.Radio", cadena.getName());
        assertEquals(6, cadena.getPrograms().size());
        ProgramInfo first = cadena.getPrograms().get(0);
        assertEquals("Informativo de la mañana", first.getTitle());
        // Each programme lasts one hour, 3,600,000 ms, and the next one starts where it ends.
        assertEquals(3_600_000L, first.getEndTime() - first.getStartTime());
        assertEquals(first.getEndTime(), cadena.getPrograms().get(1).getStartTime());
        // Programme ids join the channel id, the start and the end with '#'.
        assertEquals("CadenaS.Radio#" + first.getStartTime() + "#" + first.getEndTime(), first.getId());
        assertNull(first.getImageUrl());
        assertEquals(server.url() + "/images/programa.png", cadena.getPrograms().get(1).getImageUrl());
        assertNull(cadena.getPrograms().get(4).getDescription());

        // The on-air programme is the third of six, index 2, and is both current and recordable.
        ProgramInfo onAir = EpgManager.getInstance().getCurrentEvent(RADIO, "CadenaS.Radio");
        assertEquals("Magacín en directo", onAir.getTitle());
        assertTrue(onAir.isCurrent() && onAir.isRecordable());
        assertEquals(2, EpgManager.getInstance().getCurrentEventIndex(RADIO, "CadenaS.Radio"));
        assertEquals("Buenos días, Onda M", EpgManager.getInstance().getCurrentEvent(RADIO, "OndaM.Radio").getTitle());
        // The TV guide has no entry for a radio id, and a radio without a guide gives null too.
        assertNull(EpgManager.getInstance().getCurrentEvent(EpgManager.EpgChannelType.TV, "CadenaS.Radio"));
        assertNull(EpgManager.getInstance().getCurrentEvent(RADIO, "RadioCosta.Radio"));
    }

    @Test
    public void aNewStartWithTheServerDownReadsTheGuideFromItsDiskCopy() throws Exception {
        load();
        // Clearing the static instance field makes the next load build a new EpgManager, as a new
        // process would; with the server stopped, it can only read the disk copy.
        TestBackend.forget(EpgManager.class);
        server.stop();

        AlarmTarget cadena = (AlarmTarget) load().get("CadenaS.Radio");
        assertEquals(6, cadena.getPrograms().size());
        assertEquals("Magacín en directo", EpgManager.getInstance().getCurrentEvent(RADIO, "CadenaS.Radio").getTitle());
    }
}
