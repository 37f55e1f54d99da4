/*
 * Checks what the splash screen does after it reads the status data the local test server serves.
 * With the served data unchanged, it starts the root browsing activity. With a copy whose minimum
 * version code is raised above the app's, it shows an update dialog, starts nothing, and its
 * button opens the new version's URL. The second test points the server's data property at the
 * copy; tearDown puts the original path back and restarts the server so later tests read the
 * original data.
 */
package com.obvizo.v2.core.data.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.obvizo.stubserver.StubServer;
import com.obvizo.v2.core.ContentApp;
import com.obvizo.v2.core.common.activities.SplashscreenActivity;
import com.obvizo.v2.core.roots.activities.GhostRootBrowsingActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/** The launcher opens the root screen only for a version the status API lets run. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Read once, when the class loads, so tearDown can restore the original data path after a test
     * has changed it.
     */
    private static final String DATA = System.getProperty("stubserver.data");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        // The property is restored before the restart, so the server starts again from the
        // original data rather than the edited copy.
        System.setProperty("stubserver.data", DATA);
        StubServer.stop();
        StubServer.start();
    }

    @Test
    public void upToDateAppOpensItsRoot() throws Exception {
        ContentApp.start();
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();

        // The intent the splash screen started must name the root browsing activity.
        assertEquals(GhostRootBrowsingActivity.class.getName(), ContentApp.startedIntent(splash).getComponent().getClassName());
    }

    @Test
    public void appBelowTheMinimumVersionShowsTheUpdateDialogAndNoRoot() throws Exception {
        // the stand-in's data with a minimum version code above the app's (1)
        Path data = new File(DATA).toPath();
        // The copy sits in a temporary folder that the rule deletes after the test, so the
        // original data is never changed.
        Path copy = folder.getRoot().toPath().resolve("data");
        // Files.walk lists the root first and each directory before its contents, so every
        // directory is copied (as an empty directory) before the files inside it. The root
        // relativizes to an empty path, so it lands at the copy itself.
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.resolve(data.relativize(file).toString()));
            }
        }
        // The hosts file sits beside the data folder, so it is copied beside the copy as well.
        Files.copy(data.resolveSibling("hosts"), copy.resolveSibling("hosts"));
        ObjectMapper json = new ObjectMapper();
        ObjectNode status = (ObjectNode) json.readTree(copy.resolve("status.json").toFile());
        ((ObjectNode) status.get("android")).put("minVersionCode", 2);
        json.writeValue(copy.resolve("status.json").toFile(), status);
        // The server is stopped after the property changes, so the following start reads the copy.
        System.setProperty("stubserver.data", copy.toString());
        StubServer.stop();
        ContentApp.start();

        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).setup().get();
        // The dialog comes only after the status answer arrives, so the test waits for it before
        // checking anything.
        ContentApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(status.get("android").get("message").asText(), shadowOf(dialog).getMessage().toString());
        // While the dialog is showing, no activity has been started, so the root screen is not
        // opened.
        assertNull(shadowOf(splash).peekNextStartedActivity());

        // its one button opens the new version
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before the started intent is read.
        ContentApp.idle();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(status.get("android").get("url").asText(), store.getDataString());
    }
}
