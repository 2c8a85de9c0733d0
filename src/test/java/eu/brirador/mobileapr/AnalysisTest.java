/*
 * Tests the whole analysis from the user's side against the API stub. Images are picked as files,
 * the run menu item is tapped, and the outcome is read from the details list and from the stored
 * history. The failure test first points the app at a host that cannot resolve, then at a held
 * loopback socket. It checks the error messages, that the controls are disabled while a request
 * runs and enabled after, and that a rotation in mid-request keeps the draft.
 */
package eu.brirador.mobileapr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import eu.brirador.mobileapr.api.APRServiceProvider;
import eu.brirador.mobileapr.api.Task;
import eu.brirador.mobileapr.api.TaskStatus;
import eu.brirador.mobileapr.history.LocalHistoryRepository;
import eu.brirador.mobileapr.marines.R;

import io.reactivex.plugins.RxJavaPlugins;

import java.awt.Color;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AnalysisTest extends AppTestBase {
    /** The stand-in's colour for Conus textile: it comes first, with more than 30 %. */
    static final Color TEXTILE = new Color(150, 110, 60);
    /** A colour far from every species: the best one has under 30 %. */
    static final Color WEAK = new Color(100, 160, 130);

    @Test
    public void analysisOfTwoImagesShowsTheSpeciesAndIsStoredDone() throws Exception {
        MainActivity activity = start().get();
        analyse(activity, TEXTILE, TEXTILE.brighter());

        // The stub's answer lists six species, with Conus textile first; the stored task keeps
        // both images and the same best species.
        assertEquals(6, count(activity, R.id.task_details_list));
        assertEquals("Conus textile", name(activity, R.id.task_details_list, R.id.task_item_name, 0));
        List<Task> done = new LocalHistoryRepository().getTasks(activity, TaskStatus.DONE);
        assertEquals(1, done.size());
        assertEquals(2, done.get(0).getImages().size());
        assertEquals("Conus textile", done.get(0).getResult().getPlants()[0]);
    }

    @Test
    public void failedAnalysisShowsTheErrorAndEnablesTheComponentsAlsoAfterARotation() throws Exception {
        List<Throwable> swallowed = new ArrayList<>();
        // Collects errors that RxJava could not deliver instead of passing them to its default
        // handler; the list must still be empty at the end.
        RxJavaPlugins.setErrorHandler(swallowed::add);
        // A host in the reserved .invalid domain never resolves, so the first run fails quickly
        // with a network error.
        System.setProperty(APRServiceProvider.API_URL_PROPERTY, "http://marineconus.invalid/");
        // A loopback server socket with a backlog of one that the test accepts by hand, so a
        // request can be held open across a rotation and then cut.
        try (ServerSocket held = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ActivityController<MainActivity> controller = start();
            MainActivity activity = controller.get();
            pickFromFiles(activity, jpeg(40, 30, TEXTILE));
            menuItem(activity, R.id.new_task_menu_run).performClick();
            assertFalse(menuItem(activity, R.id.new_task_menu_run).isEnabled());
            // the thumbnails are disabled while the analysis runs
            item(activity, R.id.new_task_thumbnails, 1).itemView.findViewById(R.id.image_source_item_remove).performClick();
            assertEquals(2, count(activity, R.id.new_task_thumbnails));

            final String networkProblems = activity.getString(R.string.network_problems);
            idleUntil(() -> networkProblems.equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(menuItem(activity, R.id.new_task_menu_run).isEnabled());
            // A failed run leaves the task stored as a draft.
            assertEquals(1, new LocalHistoryRepository().getTasks(activity, TaskStatus.DRAFT).size());

            // the phone is rotated while the request is open, then the connection drops
            System.setProperty(APRServiceProvider.API_URL_PROPERTY,
                    "http://" + held.getInetAddress().getHostAddress() + ":" + held.getLocalPort() + "/");
            menuItem(activity, R.id.new_task_menu_run).performClick();
            // Waits up to ten seconds for the app to connect; otherwise accept fails with a
            // timeout.
            held.setSoTimeout(10000);
            Socket request = held.accept();
            // the draft was started minutes ago: the rotation does not clean it away
            SharedPreferences history = activity.getSharedPreferences("history", 0);
            // Rewrites every stored created time to 1000 ms, far in the past. If the recreated
            // activity cleaned old drafts, this draft would vanish, and the next assertion checks
            // that it does not.
            history.edit().putString("tasks", history.getString("tasks", "").replaceAll("\"created\":\\d+", "\"created\":1000")).commit();
            activity = controller.recreate().get();
            assertEquals(1, new LocalHistoryRepository().getTasks(activity, TaskStatus.DRAFT).size());
            // Closing the accepted connection without any answer makes the running request fail,
            // which shows error_occurred rather than network_problems.
            request.close();
            held.close();
            final String errorOccurred = activity.getString(R.string.error_occurred);
            idleUntil(() -> errorOccurred.equals(ShadowToast.getTextOfLatestToast()));
            // No error escaped to RxJava's global handler after the rotation.
            assertEquals(Collections.emptyList(), swallowed);
            assertTrue(menuItem(activity, R.id.new_task_menu_run).isEnabled());
            // After the failure the remove button works again, and two thumbnails become one.
            item(activity, R.id.new_task_thumbnails, 1).itemView.findViewById(R.id.image_source_item_remove).performClick();
            assertEquals(1, count(activity, R.id.new_task_thumbnails));
        } finally {
            // Restores RxJava's default handlers and the stub's address for the tests that follow,
            // since system properties are shared by the whole process.
            RxJavaPlugins.reset();
            System.setProperty(APRServiceProvider.API_URL_PROPERTY, api.getUrl());
        }
    }
}
