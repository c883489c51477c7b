/*
 * Holds one preview image's url and its width and height, and can be written to and read from a
 * Parcel, so it can be passed in a Bundle or an Intent. Width and height stay 0 until they are
 * set.
 */
package com.allanex.abm.views.touch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One image of the preview: its url and, once known, the size to show it at.
 */
public class ImageData implements Parcelable {

    private final String url;
    private int width;
    private int height;

    public ImageData(String url) {
        this.url = url;
    }

    /**
     * Fields are read in the same order writeToParcel writes them (url, width, height); changing
     * the order in one place but not the other would mix up the values.
     */
    protected ImageData(Parcel in) {
        url = in.readString();
        width = in.readInt();
        height = in.readInt();
    }

    public String getUrl() {
        return url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageData> CREATOR = new Creator<ImageData>() {
        @Override
        public ImageData createFromParcel(Parcel in) {
            return new ImageData(in);
        }

        @Override
        public ImageData[] newArray(int size) {
            return new ImageData[size];
        }
    };
}
