/*
 * Models one analysis as it moves from draft to done. Images are added and removed, the API's
 * answer is stored with setResult, and the whole task is kept by Gson and passed between screens
 * as a Parcelable. Identity rests on the id alone, so a task whose status or result has changed
 * still equals its stored copy. That lets stored lists find and replace it. The natural order is
 * by creation time, newest first.
 */
package eu.brirador.mobileapr.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * An analysis: its images, the mode they are sent in, its status and the API's result.
 * Tasks with the same id are equal; they sort newest first.
 */
public class Task implements Parcelable, Comparable<Task> {
    @Expose private long id;
    @Expose private long created;
    @Expose private TaskStatus status;
    @Expose private Mode mode;
    @Expose private List<ImageSource> images = new ArrayList<>();
    @Expose private APIResult result;

    public Task() {
        // The high 64 bits of a random UUID serve as the long id; two tasks that happened to share
        // one would count as equal.
        id = UUID.randomUUID().getMostSignificantBits();
        // Creation time in milliseconds since the epoch, which compareTo sorts by.
        created = System.currentTimeMillis();
    }

    protected Task(Parcel in) {
        id = in.readLong();
        created = in.readLong();
        status = (TaskStatus) in.readSerializable();
        mode = (Mode) in.readSerializable();
        // Fills the list made by the field initializer, which runs before this constructor body.
        in.readTypedList(images, ImageSource.CREATOR);
        result = in.readParcelable(APIResult.class.getClassLoader());
    }

    public static final Creator<Task> CREATOR = new Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };

    public long getId() {
        return id;
    }

    public long getCreated() {
        return created;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public List<ImageSource> getImages() {
        return images;
    }

    public void addImageSource(ImageSource imageSource) {
        images.add(imageSource);
    }

    /**
     * Removes by equals, which ImageSource does not override, so only the very same instance is
     * removed.
     */
    public void removeImageSource(ImageSource imageSource) {
        images.remove(imageSource);
    }

    public boolean hasImages() {
        return !images.isEmpty();
    }

    public APIResult getResult() {
        return result;
    }

    public void setResult(APIResult result) {
        this.result = result;
    }

    @Override
    public int compareTo(Task other) {
        // The arguments are swapped to sort in descending order. For a task created at 2000
        // against one created at 1000, compare(1000, 2000) gives -1, so the newer task comes
        // first.
        return Long.compare(other.created, created);
    }

    @Override
    public boolean equals(Object o) {
        // Only the id counts, which keeps equals in step with hashCode. compareTo looks at
        // creation times instead, so two different tasks created in the same millisecond compare
        // as 0.
        return o instanceof Task && ((Task) o).id == id;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order must match the Parcel constructor. The enums go as Serializable, and a null
     * status, mode or result is written and read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(created);
        dest.writeSerializable(status);
        dest.writeSerializable(mode);
        dest.writeTypedList(images);
        dest.writeParcelable(result, flags);
    }
}
