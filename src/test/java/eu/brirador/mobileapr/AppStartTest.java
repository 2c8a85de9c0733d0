/*
 * Launches MainActivity, waits until the preview's image is loaded, and checks that the
 * new-analysis controls are visible. It then prints every visible view in the window, with its ids
 * and texts, as an indented tree.
 */
package eu.brirador.mobileapr;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.brirador.mobileapr.marines.R;

import org.junit.Test;

/**
 * The start: MainActivity as the phone launches it, with the API stand-in running.
 * The README's start command runs this test; it prints what the screen shows.
 */
public class AppStartTest extends AppTestBase {
    @Test
    public void startShowsTheNewAnalysisScreen() throws Exception {
        MainActivity activity = start().get();
        // Waits up to ten seconds, through idleUntil, for the preview's loaded bitmap to be 192
        // pixels wide.
        awaitPreviewWidth(activity, 192);
        for (int id : new int[]{R.id.new_task_image_preview, R.id.buttons_camera, R.id.buttons_file, R.id.buttons_hint}) {
            assertTrue(activity.findViewById(id).isShown());
        }
        System.out.println("Marine Conus started, API stand-in at " + api.getUrl() + "; the screen shows:");
        print(activity.getWindow().getDecorView(), "");
    }

    static void print(View view, String indent) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Only ids from the app's own package, whose top byte is 0x7f (for example 0x7f0a0012 >>
        // 24 gives 0x7f), are looked up by name. Views without an id and framework ids are printed
        // without one.
        String id = view.getId() > 0 && view.getId() >> 24 == 0x7f ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each level of the tree adds two spaces of indent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
