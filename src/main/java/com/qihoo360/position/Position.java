/*
 * Holds three int fields (offset, pid, index) and carries them across an Android Parcel as three
 * ints in fixed order, rebuilding through CREATOR. pid and index start at -1 unless read from a
 * parcel.
 */
package com.qihoo360.position;

import android.os.Parcel;
import android.os.Parcelable;

public final class Position implements Parcelable {
    public int offset;
    public int pid;
    public int index;

    Position() {
        offset = 0;
        pid = -1;
        index = -1;
    }

    public Position(int offset) {
        this.offset = offset;
        pid = -1;
        index = -1;
    }

    Position(Parcel p) {
        readFromParcel(p);
    }

    /**
     * Must read in the same order writeToParcel writes, or the fields would swap values.
     */
    final void readFromParcel(Parcel p) {
        offset = p.readInt();
        pid = p.readInt();
        index = p.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(offset);
        dest.writeInt(pid);
        dest.writeInt(index);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>() {
        /*
         * Read and return a new Position object from the parcel at the current
         * dataPosition().
         */
        @Override
        public Position createFromParcel(Parcel p) {
            return new Position(p);
        }

        /*
         * Create a new array of Position objects.
         */
        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };
}
