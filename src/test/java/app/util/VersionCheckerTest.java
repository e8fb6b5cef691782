/*
 * Runs VersionChecker.checkAppVersion against the local BackendServer that TestBackend serves from
 * a temporary folder, rewriting the version JSON between checks to reach each result. check writes
 * the document when given text, then runs one check and waits for its first callback. It then
 * advances the main looper past the 3 s timer so that a second report would be caught. Stopping
 * the server makes the last check fail.
 */
package app.util;

import static org.junit.Assert.assertEquals;


import app.channels.TestBackend;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects every callback of the current check; it is cleared at the start of each check, so
     * results.get(0) is that check's first report.
     */
    private final List<VersionChecker.VersionCheckResult> results = new ArrayList<>();

    /** One check's first report; an answer delivered in time keeps its 3 s timer from reporting again. */
    private VersionChecker.VersionCheckResult check(Path document, String json) throws Exception {
        if (json != null) Files.write(document, json.getBytes(StandardCharsets.UTF_8));
        results.clear();
        VersionChecker.checkAppVersion(false, results::add);
        TestBackend.await(() -> !results.isEmpty());
        // Advancing the paused main looper 3 s fires the check's timer now rather than after the
        // test has read its result.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // CHECK_FAILED is exempt from the single-report rule; any other result must arrive exactly
        // once.
        if (results.get(0) != VersionChecker.VersionCheckResult.CHECK_FAILED) assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void reportsEachResultFromTheServedVersionDocument() throws Exception {
        Path document = folder.getRoot().toPath().resolve("android/apks/lastversion.json");
        Files.createDirectories(document.getParent());
        // Starts from the repository's served document; check(document, null) leaves it untouched,
        // so the first result comes from that file.
        Files.copy(Path.of("stubs/server/android/apks/lastversion.json"), document);
        BackendServer server = TestBackend.start(RuntimeEnvironment.getApplication(), folder.getRoot().toPath());
        try {
            assertEquals(VersionChecker.VersionCheckResult.USING_LAST_VERSION, check(document, null));
            assertEquals(VersionChecker.VersionCheckResult.UPDATE_AVAILABLE,
                    check(document, "{\"appInfo\": {\"v2025\": 1}, \"lastversion\": \"v2025.12.0\"}"));
            assertEquals(VersionChecker.VersionCheckResult.VERSION_NOT_SUPPORTED,
                    check(document, "{\"appInfo\": {\"v2026\": 1}, \"lastversion\": \"v2026.1.0\"}"));
            // A latest version that cannot be compared to this one is a failed check, not a crash.
            assertEquals(VersionChecker.VersionCheckResult.CHECK_FAILED,
                    check(document, "{\"appInfo\": {\"v2025\": 1}, \"lastversion\": \"v2025.11.1b2\"}"));
            // With the server stopped the document cannot be fetched, so the next check reports
            // CHECK_FAILED.
            server.stop();
            assertEquals(VersionChecker.VersionCheckResult.CHECK_FAILED, check(document, null));
        } finally {
            TestBackend.stop(server);
        }
    }
}
