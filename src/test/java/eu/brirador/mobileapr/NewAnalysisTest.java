/*
 * Drives MainActivity under Robolectric through adding images for a new analysis, once from a
 * camera and once from a file picker. For the camera, the photo is written through the content URI
 * passed in the capture intent; for the picker, the image is picked with a GET_CONTENT request.
 * Each added image is checked by the preview width and by a byte-identical compressed copy in the
 * app's pictures folder. The tests also cover switching and removing images in the preview, and
 * recreating the activity without losing or doubling images. The last test calls
 * Files.compressBitmap directly to check that small images are copied, large ones are halved and
 * EXIF tags are kept. The start, tap, pick, wait, count and item helpers are inherited from
 * AppTestBase.
 */
package eu.brirador.mobileapr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import eu.brirador.mobileapr.marines.R;
import eu.brirador.mobileapr.util.Files;

import java.awt.Color;
import java.io.File;
import java.io.OutputStream;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class NewAnalysisTest extends AppTestBase {
    /**
     * Reads the whole file so a stored copy can be compared byte for byte with the image it came
     * from.
     */
    static byte[] bytes(File file) throws Exception {
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /**
     * Keeps only files ending in _compressed.jpg from the app's external pictures folder; the
     * tests read index 0, so they rely on exactly one such copy existing when they look.
     */
    static File[] compressedFiles(Activity activity) {
        return activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                .listFiles((dir, name) -> name.endsWith("_compressed.jpg"));
    }

    @Test
    public void cameraPhotoIsAddedAndShown() throws Exception {
        MainActivity activity = start().get();
        // Registers a fake camera activity with a filter for ACTION_IMAGE_CAPTURE and the default
        // category, so Robolectric's package manager can resolve the capture intent to it.
        ComponentName camera = new ComponentName("host.camera", "host.camera.Capture");
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(camera);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(camera, filter);

        assertEquals(3, tapAndGrant(activity, R.id.buttons_camera));
        Intent capture = shadowOf(activity).peekNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The app hands the camera a URI under its own FileProvider authority; the test writes the
        // JPEG through that URI, as a real camera would, before sending back the result.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("eu.brirador.mobileapr.marines.fileprovider", output.getAuthority());
        File photo = jpeg(50, 40, Color.GRAY);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            out.write(bytes(photo));
        }
        // The result carries no data because the photo already sits at the output URI.
        returnImage(activity, null);

        // 50 is the photo's width, so the new image is shown; at 50x40 it is small enough to be
        // stored unchanged, which is what the next assertion expects.
        awaitPreviewWidth(activity, 50);
        assertArrayEquals(bytes(photo), bytes(compressedFiles(activity)[0]));

        // a camera that returns without the photo: the error shows and nothing is added
        tapAndGrant(activity, R.id.buttons_camera);
        // getNextStartedActivity takes the intent off the queue, unlike peekNextStartedActivity
        // above, so a result can be sent for this capture.
        Intent lost = shadowOf(activity).getNextStartedActivity();
        // Deleting the output before the result arrives stands for a camera that never wrote the
        // photo.
        activity.getContentResolver().delete(lost.getParcelableExtra(MediaStore.EXTRA_OUTPUT), null, null);
        shadowOf(activity).receiveResult(lost, Activity.RESULT_OK, null);
        final String errorOccurred = activity.getString(R.string.error_occurred);
        // The toast can come after background work, so the test idles until it appears instead of
        // checking at once.
        idleUntil(() -> errorOccurred.equals(ShadowToast.getTextOfLatestToast()));
        // Still 2: with no image the list counts 1, as the picker test shows, so only the first
        // photo was added.
        assertEquals(2, count(activity, R.id.new_task_thumbnails));
    }

    @Test
    public void imageFromFilesIsAddedAndShown() throws Exception {
        MainActivity activity = start().get();
        assertEquals(4, tapAndGrant(activity, R.id.buttons_file));
        // The started intent wraps the real request in EXTRA_INTENT; the inner GET_CONTENT intent
        // asks for any image type.
        Intent content = shadowOf(activity).peekNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("image/*", content.getType());
        // a result without data is ignored
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(1, count(activity, R.id.new_task_thumbnails));

        File image = jpeg(40, 30, Color.ORANGE);
        pickFromFiles(activity, image);
        awaitPreviewWidth(activity, 40);
        assertArrayEquals(bytes(image), bytes(compressedFiles(activity)[0]));

        // an image that can't be read shows the error and adds nothing
        tapAndGrant(activity, R.id.buttons_file);
        // This file under the temporary folder was never created, so reading it fails.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(tmp.getRoot(), "gone.jpg"))));
        assertEquals(activity.getString(R.string.error_occurred), ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(activity, R.id.new_task_thumbnails));
    }

    @Test
    public void imagesAreShownRemovedAndKeptAcrossRotation() throws Exception {
        ActivityController<MainActivity> controller = start();
        MainActivity activity = controller.get();
        activity.findViewById(R.id.new_task_image_preview).performClick();
        assertEquals(activity.getString(R.string.new_task_hint), ShadowToast.getTextOfLatestToast());

        pickFromFiles(activity, jpeg(40, 30, Color.ORANGE));
        pickFromFiles(activity, jpeg(60, 30, Color.BLUE));
        awaitPreviewWidth(activity, 60);
        // Item 1 is the first image picked (40 wide), which implies item 0 is the extra entry;
        // tapping its preview switches away from the 60-wide one.
        item(activity, R.id.new_task_thumbnails, 1).itemView.findViewById(R.id.image_source_item_preview).performClick();
        awaitPreviewWidth(activity, 40);

        // the task and the image shown outlive a rotation, and no image is added twice
        activity = controller.recreate().get();
        awaitPreviewWidth(activity, 40);
        assertEquals(3, count(activity, R.id.new_task_thumbnails));

        // removing the second image shows the one before it; removing the last shows the placeholder
        item(activity, R.id.new_task_thumbnails, 2).itemView.findViewById(R.id.image_source_item_remove).performClick();
        awaitPreviewWidth(activity, 40);
        item(activity, R.id.new_task_thumbnails, 1).itemView.findViewById(R.id.image_source_item_remove).performClick();
        awaitPreviewWidth(activity, 192);
        assertEquals(1, count(activity, R.id.new_task_thumbnails));
        // With no images left, the run action is not in the menu at all, so menuItem gives null.
        assertNull(menuItem(activity, R.id.new_task_menu_run));
    }

    @Test
    public void compressBitmapCopiesSmallImagesAndHalvesLargeOnesKeepingExif() throws Exception {
        // A 40x30 source is copied unchanged, and the returned single emits the target's path.
        File small = jpeg(40, 30, Color.RED);
        File copy = tmp.newFile();
        assertEquals(copy.getAbsolutePath(), Files.compressBitmap(small, copy).blockingGet());
        assertArrayEquals(bytes(small), bytes(copy));

        // 2400x1800 is expected to come out at 1200x900, as the bounds read below show.
        File large = jpeg(2400, 1800, Color.RED);
        ExifInterface exif = new ExifInterface(large.getAbsolutePath());
        String[][] tags = {
                {ExifInterface.TAG_DATETIME, "2024:05:01 10:20:30"},
                {ExifInterface.TAG_ORIENTATION, "6"},
                {ExifInterface.TAG_GPS_LATITUDE, "43/1,30/1,0/1"},
                {ExifInterface.TAG_GPS_LATITUDE_REF, "N"},
                {ExifInterface.TAG_GPS_LONGITUDE, "16/1,26/1,0/1"},
                {ExifInterface.TAG_GPS_LONGITUDE_REF, "E"}};
        for (String[] tag : tags) {
            exif.setAttribute(tag[0], tag[1]);
        }
        // The tags are saved into the source before compressing, so the check below proves they
        // survive the re-encoding.
        exif.saveAttributes();
        File halved = tmp.newFile();
        Files.compressBitmap(large, halved).blockingGet();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Decoding only the bounds fills outWidth and outHeight without building the bitmap.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(halved.getAbsolutePath(), bounds);
        assertEquals(1200, bounds.outWidth);
        assertEquals(900, bounds.outHeight);
        ExifInterface kept = new ExifInterface(halved.getAbsolutePath());
        for (String[] tag : tags) {
            assertEquals(tag[1], kept.getAttribute(tag[0]));
        }
    }
}
