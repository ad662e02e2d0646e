/*
 * The object is put into a static map only when the parcel is written, and the receiving side
 * looks it up by key, so both ends must run in the same process.
 */
package com.altavel.adsdk.utils;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands an object that cannot be parcelled (such as a content wrapper with its views) to another
 * activity of the same process through an Intent: only the key travels in the parcel, the object
 * waits in a map under that key.
 */
public class Sharable implements Parcelable {
    /**
     * Entries are never removed. Each one stays, with everything it references, until the same key
     * is written again and replaces it.
     */
    private static final Map<String, Object> objects = new HashMap<>();
    private final Object obj;
    private final String key;

    public Sharable(Object obj, String key) {
        this.obj = obj;
        this.key = key;
    }

    public Object obj() {
        return obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        synchronized (objects) {
            objects.put(key, obj);
        }
        dest.writeString(key);
    }

    public static final Creator<Sharable> CREATOR = new Creator<Sharable>() {
        @Override
        public Sharable createFromParcel(Parcel source) {
            String key = source.readString();
            synchronized (objects) {
                // A key with no entry, such as one never written in this process, gives a Sharable
                // whose obj() is null.
                return new Sharable(objects.get(key), key);
            }
        }

        @Override
        public Sharable[] newArray(int size) {
            return new Sharable[size];
        }
    };
}
