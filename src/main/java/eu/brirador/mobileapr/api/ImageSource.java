/*
 * Keeps the two paths of one image as strings, which Gson stores and a Parcel carries, and turns
 * them back into File objects on demand.
 */
package eu.brirador.mobileapr.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.io.File;

/**
 * One image of a task: the file as taken or chosen, and its compressed copy that is uploaded.
 */
public class ImageSource implements Parcelable {
    @Expose private String pathToOriginal;
    @Expose private String pathToCompressed;

    /**
     * Both paths start null and are filled later through the setters.
     */
    public ImageSource() {
    }

    /**
     * Reads the paths in the order writeToParcel writes them; a null path stays null through
     * writeString and readString.
     */
    protected ImageSource(Parcel in) {
        pathToOriginal = in.readString();
        pathToCompressed = in.readString();
    }

    public static final Creator<ImageSource> CREATOR = new Creator<ImageSource>() {
        @Override
        public ImageSource createFromParcel(Parcel in) {
            return new ImageSource(in);
        }

        @Override
        public ImageSource[] newArray(int size) {
            return new ImageSource[size];
        }
    };

    public void setPathToOriginal(String pathToOriginal) {
        this.pathToOriginal = pathToOriginal;
    }

    public void setPathToCompressed(String pathToCompressed) {
        this.pathToCompressed = pathToCompressed;
    }

    /**
     * Returns null while no original path is set, so callers must check before using the file;
     * getCompressedFile behaves the same way.
     */
    public File getOriginalFile() {
        return pathToOriginal == null ? null : new File(pathToOriginal);
    }

    public File getCompressedFile() {
        return pathToCompressed == null ? null : new File(pathToCompressed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pathToOriginal);
        dest.writeString(pathToCompressed);
    }
}
