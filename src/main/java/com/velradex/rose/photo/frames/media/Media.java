/*
 * Holds four fields of a saved picture and flattens them into a Parcel so it can pass in intents
 * or bundles. CREATOR rebuilds the object from such a parcel.
 */
package com.velradex.rose.photo.frames.media;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved picture: its MediaStore id, its content URI string (path), name and size. It travels
 * between the creations grid, the editors and the share screen.
 */
public class Media implements Parcelable {
    private long id;
    private String path;
    private String name;
    private long size;

    public Media() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: id, path, name, size. Changing one order
     * without the other would mix up the values.
     */
    private Media(Parcel in) {
        id = in.readLong();
        path = in.readString();
        name = in.readString();
        size = in.readLong();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeLong(id);
        out.writeString(path);
        out.writeString(name);
        out.writeLong(size);
    }

    /**
     * The platform finds this public static field by name when unparcelling. newArray supplies
     * typed arrays for parcelled lists.
     */
    public static final Creator<Media> CREATOR = new Creator<Media>() {
        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };
}
