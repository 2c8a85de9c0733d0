/*
 * Handles image files on device storage: it creates uniquely named JPEG files, copies streams and
 * files, and produces a reduced copy of a photo. compressBitmap first reads only the image bounds.
 * Small images are copied unchanged through copy and copyInputStreamToFile. Larger ones are
 * decoded at half resolution, re-encoded as JPEG, and get selected EXIF tags carried over by
 * copyExifInfo. The result is an RxJava Single holding the output path or an error.
 * createImageFile supplies target files, placing compressed ones in the app's private pictures
 * folder and full-size ones in a public album folder.
 */
package eu.brirador.mobileapr.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.media.ExifInterface;
import android.util.Log;

import io.reactivex.Single;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Files {

    /**
     * Copies the stream to the file in 1 KB chunks, overwriting any existing content. Both the
     * output and the given input stream are closed even when a read or write throws, so callers
     * must not reuse the stream.
     */
    public static void copyInputStreamToFile(InputStream in, File file) throws IOException {
        try {

            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[1024];
                int len;
                // read blocks until at least one byte arrives, and returns -1 at end of stream,
                // which ends the loop.
                while((len=in.read(buf))>0){
                    out.write(buf,0,len);
                }
            } finally {
                out.close();
            }

        } finally {
            in.close();
        }
    }

    public static File createImageFile(Context ctx, boolean compressed) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir;
        if(compressed) {
            storageDir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // A .nomedia marker makes the Android media scanner skip this folder, so compressed
            // copies stay out of galleries. createNewFile does nothing if the marker already
            // exists.
            File f = new File(storageDir, ".nomedia");
            f.createNewFile();
        } else {
            storageDir = getAlbumStorageDir("MarineConus-Photos");
        }
        // createTempFile puts random digits between prefix and suffix, giving names like
        // JPEG_<timestamp>_<digits>_compressed.jpg, and creates the empty file at once.
        return File.createTempFile(
                imageFileName,  /* prefix */
                compressed ? "_compressed.jpg" : ".jpg",         /* suffix */
                storageDir      /* directory */
        );
    }

    /**
     * Returns the album folder under the public Pictures directory, creating it and any missing
     * parents. The mkdirs result is ignored, so an existing folder is fine.
     */
    private static File getAlbumStorageDir(String albumName) {
        // Get the directory for the user's public pictures directory.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), albumName);
        file.mkdirs();
        return file;
    }

    /**
     * Copies the date, orientation and GPS coordinate tags from one JPEG to another. Tags absent
     * in the original are left untouched in the new file. If the original cannot be read, nothing
     * is written; a failure while writing is only logged.
     */
    private static void copyExifInfo(File original, File newOne) {

        if(original == null || newOne == null) {
            return;
        }
        String originalPath = original.getAbsolutePath();
        String newOnePath = newOne.getAbsolutePath();

        String exifDateTime = null, exifOrientation = null, exifLatitude = null, exifLongitude = null, exifLatRef = null, exifLongRef = null;
        try {
            ExifInterface oldExif = new ExifInterface(originalPath);
            if(hasAttribute(oldExif, ExifInterface.TAG_DATETIME)) {
                exifDateTime = oldExif.getAttribute(ExifInterface.TAG_DATETIME);
                Log.i(ExifInterface.class.getSimpleName(), "DateTime is: " + exifDateTime);
            }
            if(hasAttribute(oldExif, ExifInterface.TAG_ORIENTATION)) {
                exifOrientation = oldExif.getAttribute(ExifInterface.TAG_ORIENTATION);
                Log.i(ExifInterface.class.getSimpleName(), "Orientation is: " + exifOrientation);
            }
            if(hasAttribute(oldExif, ExifInterface.TAG_GPS_LATITUDE)) {
                exifLatitude = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                Log.i(ExifInterface.class.getSimpleName(), "GPSLatitude is: " + exifLatitude);
            }
            if(hasAttribute(oldExif, ExifInterface.TAG_GPS_LONGITUDE)) {
                exifLongitude = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                Log.i(ExifInterface.class.getSimpleName(), "GPSLongitude is: " + exifLongitude);
            }
            if(hasAttribute(oldExif, ExifInterface.TAG_GPS_LATITUDE_REF)) {
                exifLatRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                Log.i(ExifInterface.class.getSimpleName(), "GPSLatitudeRef is: " + exifLatRef);
            }
            if(hasAttribute(oldExif, ExifInterface.TAG_GPS_LONGITUDE_REF)) {
                exifLongRef = oldExif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                Log.i(ExifInterface.class.getSimpleName(), "GPSLongitudeRef is: " + exifLongRef);
            }

        } catch (IOException e) {
            return;
        }

        // All tags are read before the new file is opened, so a failed read leaves the new file's
        // metadata as it was.
        try {
            ExifInterface newExif = new ExifInterface(newOnePath);
            if(exifDateTime != null) {
                newExif.setAttribute(ExifInterface.TAG_DATETIME, exifDateTime);
            }
            if(exifOrientation != null) {
                newExif.setAttribute(ExifInterface.TAG_ORIENTATION, exifOrientation);
            }
            if(exifLongitude != null) {
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, exifLongitude);
            }
            if(exifLongRef != null) {
                newExif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, exifLongRef);
            }
            if(exifLatitude != null) {
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, exifLatitude);
            }
            if(exifLatRef != null) {
                newExif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, exifLatRef);
            }
            // The new file is rewritten with the changed tags only here; the setAttribute calls
            // above just stage them.
            newExif.saveAttributes();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A tag counts as present when reading it yields a non-null string.
     */
    private static boolean hasAttribute(ExifInterface exifInterface, String attribute) {
        return exifInterface.getAttribute(attribute) != null;
    }

    /**
     * Synchronized on the Files class, so only one call runs at a time across all callers. All
     * work happens on the calling thread before the Single is returned; subscribing only delivers
     * the already computed path or error.
     */
    public synchronized static Single<String> compressBitmap(File originalFile, File compressedFile) {
        if (!originalFile.exists()) {
            return Single.error(new FileNotFoundException(originalFile.getAbsolutePath()));
        }
        String path = originalFile.getAbsolutePath();
        BitmapFactory.Options optionsOnlyForCheck = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only width and height are read and no pixel memory is
        // allocated.
        optionsOnlyForCheck.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, optionsOnlyForCheck);
        int imageWidth = optionsOnlyForCheck.outWidth;
        int imageHeight = optionsOnlyForCheck.outHeight;

        Log.i(Files.class.getSimpleName(), "Original image resolution: " + imageWidth + "x" + imageHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();

        //low resolution images are copied as they are,
        //if the copy fails they get resized like the others
        if(imageWidth < 2000 && imageHeight < 2000) {
            try {

                copy(originalFile, compressedFile);
                return Single.just(compressedFile.getAbsolutePath());

            } catch (IOException e) {
                Log.e(Files.class.getSimpleName(), e.getMessage());
            }
        }

        // A sample size of 2 keeps every second pixel in each direction, so 4000x3000 decodes to
        // 2000x1500, a quarter of the pixels.
        options.inSampleSize = 2;
        Log.i(Files.class.getSimpleName(), "File needs to be resized " + options.inSampleSize + "x");
        if (!originalFile.exists()) {
            return Single.error(new FileNotFoundException(originalFile.getAbsolutePath()));
        }
        FileOutputStream out = null;
        Bitmap bm = BitmapFactory.decodeFile(path, options);
        try {
            out = new FileOutputStream(compressedFile);
            // Quality 90 of 100. The re-encoded JPEG carries no EXIF data of its own, which is why
            // the tags are copied right after.
            bm.compress(Bitmap.CompressFormat.JPEG, 90, out);

            //update exif info
            copyExifInfo(originalFile, compressedFile);

            return Single.just(compressedFile.getAbsolutePath());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Single.error(new IOException("Cannot compress " + path));
    }

    /**
     * Opens src and hands the stream to copyInputStreamToFile, which closes it and overwrites dst.
     */
    public static void copy(File src, File dst) throws IOException {
        copyInputStreamToFile(new FileInputStream(src), dst);
    }
}
