package eu.brirador.mobileapr;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import eu.brirador.mobileapr.api.APRServiceProvider;
import eu.brirador.mobileapr.marines.R;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import marineconus.MarineConusApiStub;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the Marine Conus API stand-in on loopback, points the app at it, and plays the user
 * and the host's apps (file picker, permissions) for the tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by all tests of a class, started before them and stopped after them.
     */
    static MarineConusApiStub api;

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void startApi() throws IOException {
        // With port 0 the stub takes a free port, and getUrl gives its address.
        api = new MarineConusApiStub(0);
        // Set before any activity starts, since the service reads the property when it is built.
        System.setProperty(APRServiceProvider.API_URL_PROPERTY, api.getUrl());
    }

    @AfterClass
    public static void stopApi() {
        api.stop();
    }

    /** Lays out the host's external storage as on a phone: public pictures inside it. */
    @Before
    public void storage() {
        // Places the public Pictures directory inside external storage, as on a phone.
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
    }

    static ActivityController<MainActivity> start() {
        // setup() runs create, start and resume, so the first screen is shown.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Runs the main looper until the condition holds (work on other threads posts back to it). */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // Runs the looper 10 ms at a time and sleeps 10 ms in between, so work on other threads
        // can finish; gives up after 10 s.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.call()) {
                return;
            }
        }
        // One last check, which fails with "timed out" when the condition is still false.
        assertTrue("timed out", condition.call());
    }

    /** A JPEG of one colour. */
    File jpeg(int width, int height, Color colour) throws IOException {
        // An RGB image without alpha, which the JPEG writer accepts.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        // Created inside the rule's folder, which is deleted after each test.
        File file = tmp.newFile();
        ImageIO.write(image, "jpg", file);
        return file;
    }

    static int count(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    static String name(Activity activity, int listId, int nameId, int position) {
        return ((TextView) item(activity, listId, position).itemView.findViewById(nameId)).getText().toString();
    }

    /**
     * Taps a button of the new-analysis screen; a storage permission asked for is granted.
     * Returns the fragment's code of that request, or -1 when none was asked.
     */
    static int tapAndGrant(Activity activity, int buttonId) {
        ShadowActivity shadow = shadowOf(activity);
        // Read before the tap, because once the permission is granted the fragment asks for
        // nothing.
        boolean granted = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
        activity.findViewById(buttonId).performClick();
        if (!granted) {
            shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            // The low 16 bits hold the fragment's own code; the hosting activity adds its own bits
            // above them.
            return request.requestCode & 0xffff;
        }
        return -1;
    }

    /** The user picks an image in the file picker; returns the picker's intent. */
    static void pickFromFiles(final Activity activity, File image) throws Exception {
        // The new-analysis screen's view must exist before its button can be tapped.
        idleUntil(() -> activity.findViewById(R.id.buttons_file) != null);
        tapAndGrant(activity, R.id.buttons_file);
        returnImage(activity, new Intent().setData(Uri.fromFile(image)));
    }

    /** The host's app (camera or file picker) started last returns; the image joins the task. */
    static void returnImage(final Activity activity, Intent result) throws Exception {
        final int before = count(activity, R.id.new_task_thumbnails);
        // Answers the activity started last, with the image's Uri as the result data.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, result);
        // The image is added asynchronously, so this waits for the list to grow by one.
        idleUntil(() -> count(activity, R.id.new_task_thumbnails) == before + 1);
    }

    /** Width of the image that the new-analysis preview shows, once Picasso has loaded it. */
    static void awaitPreviewWidth(Activity activity, final int width) throws Exception {
        final ImageView preview = activity.findViewById(R.id.new_task_image_preview);
        // The drawable is a BitmapDrawable only once the image has loaded.
        idleUntil(() -> preview.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth() == width);
    }

    /** The action bar's view of a menu item, or null when the item is not shown. */
    static View menuItem(View view, int itemId) {
        // Hidden items are skipped; the search goes depth first through the view tree.
        if (view instanceof MenuView.ItemView && view.isShown()
                && ((MenuView.ItemView) view).getItemData().getItemId() == itemId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = menuItem(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View menuItem(Activity activity, int itemId) {
        return menuItem(activity.getWindow().getDecorView(), itemId);
    }

    /** Adds one image of each colour from files and runs the analysis; its details screen opens. */
    void analyse(final Activity activity, Color... colours) throws Exception {
        for (Color colour : colours) {
            pickFromFiles(activity, jpeg(40, 30, colour));
        }
        menuItem(activity, R.id.new_task_menu_run).performClick();
        // The details list appears once the API's answer has arrived.
        idleUntil(() -> activity.findViewById(R.id.task_details_list) != null);
    }

    static RecyclerView.ViewHolder item(Activity activity, int listId, int position) {
        // Null when that row is not laid out.
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(position);
    }
}
