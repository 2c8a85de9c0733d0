/*
 * Holds the recognition API's answer, filled by Gson from the exposed fields, and carries it
 * between screens as a Parcelable. The three arrays are read side by side by index: entry i of
 * plants, probability and wikipediaLinks belong to the same species, best first.
 */
package eu.brirador.mobileapr.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import java.util.Arrays;

/**
 * Answer of the recognition API: species ranked best first, with their probabilities
 * (fractions 0..1 as strings) and Wikipedia links.
 */
public class APIResult implements Parcelable {
    @Expose private String[] plants;
    @Expose private String[] probability;
    @Expose private String[] wikipediaLinks;
    @Expose private long taskId;

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so the two must change
     * together.
     */
    protected APIResult(Parcel in) {
        plants = in.createStringArray();
        probability = in.createStringArray();
        wikipediaLinks = in.createStringArray();
        taskId = in.readLong();
    }

    public static final Creator<APIResult> CREATOR = new Creator<APIResult>() {
        @Override
        public APIResult createFromParcel(Parcel in) {
            return new APIResult(in);
        }

        @Override
        public APIResult[] newArray(int size) {
            return new APIResult[size];
        }
    };

    public String[] getPlants() {
        return plants;
    }

    public String[] getProbability() {
        return probability;
    }

    public String[] getWikipediaLinks() {
        return wikipediaLinks;
    }

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * Leaves out the Wikipedia links; a null array prints as "null".
     */
    @Override
    public String toString() {
        return "APIResult{taskId=" + taskId + ", plants=" + Arrays.toString(plants)
                + ", probability=" + Arrays.toString(probability) + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * A null array goes through as null, because writeStringArray and createStringArray both keep
     * null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(plants);
        dest.writeStringArray(probability);
        dest.writeStringArray(wikipediaLinks);
        dest.writeLong(taskId);
    }
}
