/*
 * Tests the update check screen against a local update server from UpdateServerRule. Each test
 * opens CheckUpdateActivity, lets server.runNextService run the CheckUpdateService it started so
 * the answer reaches the screen, then checks the text, buttons, started activities or toasts. The
 * cases are a newer version, a cached answer with no newer one, an unreachable server, and a
 * server that answers with HTML in place of the config.
 */
package com.rallalia.launcher.marshmallow.launcher.update;

import static com.lib.ch.ChargingVersionService.setServerHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lib.server.ConfigServer;
import com.rallalia.launcher.marshmallow.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateActivityTest {
    /**
     * Supplies server.app, the server host that URLs are built from, and the runner for started
     * services.
     */
    @Rule
    public UpdateServerRule server = new UpdateServerRule();

    @Test
    public void aNewerVersionShowsItsChangeLogWithStoreAndDownloadLinks() {
        CheckUpdateActivity activity = buildActivity(CheckUpdateActivity.class).setup().get();
        // Until the service has run, the screen shows only the waiting text.
        assertEquals("Looking for a newer version…", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        server.runNextService(CheckUpdateService.class);

        assertTrue(((TextView) activity.findViewById(R.id.content)).getText().toString().contains("New icon themes."));
        // When links are offered, the primary button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.primary_button).getVisibility());
        activity.findViewById(R.id.market_button).performClick();
        assertEquals("market://details?id=com.rallalia.launcher.marshmallow",
                shadowOf(server.app).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.http_button).performClick();
        // The download link points at the apk on the same update server host.
        assertEquals("http://" + server.server.getHost() + "/kklauncher/update/launcher.apk",
                shadowOf(server.app).getNextStartedActivity().getDataString());
        // Following a link closes the screen.
        assertTrue(activity.isFinishing());
        // a phone with no store app: the store link opens nothing
        shadowOf(server.app).checkActivities(true);
        // There is no assertion: the test fails only if the click throws when no activity can take
        // the store link.
        activity.findViewById(R.id.market_button).performClick();
    }

    @Test
    public void withNoNewerVersionTheScreenSaysSoAndOffersNoLinks() {
        // The cached answer has version_code 0 and is stamped now, so no newer version exists and
        // the cache is fresh.
        PreferenceHelper.getInstance(server.app).getPreferences().edit().clear()
                .putString("pref_update_answer", "{\"version_code\":0,\"market_url\":\"market://details?id=x\"}")
                .putLong("pref_update_time", System.currentTimeMillis()).commit();
        CheckUpdateActivity activity = buildActivity(CheckUpdateActivity.class,
                new Intent().putExtra("use_cache", true)).setup().get();
        server.runNextService(CheckUpdateService.class);
        assertEquals("You have the latest version.", ((TextView) activity.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.market_button).getVisibility());
    }

    @Test
    public void withoutTheNetworkTheCheckSaysSoAndCloses() {
        setServerHost(server.app, "localhost:1");
        CheckUpdateActivity activity = buildActivity(CheckUpdateActivity.class).setup().get();
        server.runNextService(CheckUpdateService.class);
        // An unreachable server is reported with a toast, and the screen then closes.
        assertEquals("No network: the update server could not be reached", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        shadowOf(server.app).clearStartedServices(); // the message config it asked for, never fetched
        // closed before the answer comes: nothing more is said
        buildActivity(CheckUpdateActivity.class).setup().pause().stop().destroy();
        server.runNextService(CheckUpdateService.class);
        // Only the first run's toast was shown, so a closed screen stays silent.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void anAnswerThatIsNoConfigIsTakenForNoAnswer() throws Exception {
        File root = Files.createTempDirectory("update").toFile();
        new File(root, "kklauncher/update").mkdirs();
        // The server returns an HTML page at the config path, as a sign-in portal would.
        Files.write(new File(root, "kklauncher/update/update_config.txt").toPath(), "<html>Sign in to the Wi-Fi</html>".getBytes("UTF-8"));
        ConfigServer portal = new ConfigServer(root, 0);
        portal.start();
        try {
            setServerHost(server.app, portal.getHost());
            CheckUpdateActivity activity = buildActivity(CheckUpdateActivity.class).setup().get();
            server.runNextService(CheckUpdateService.class);
            // The HTML is handled like no answer at all, giving the same no-network toast.
            assertEquals("No network: the update server could not be reached", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.isFinishing());
        } finally {
            // Stopped in finally so the server does not outlive a failing assertion.
            portal.stop();
        }
    }
}
