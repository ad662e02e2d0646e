/*
 * Holds the details of one available update and carries them across Android Parcel boundaries. A
 * Parcel is read back by position, so writeToParcel and readFromParcel must keep the same field
 * order: two booleans as ints, six strings, the verify mode, the byte count, the backup URL and
 * the digest type. CREATOR rebuilds an instance through the private Parcel constructor, while the
 * public no-arg constructor leaves every field at its Java default for callers to fill.
 */
package com.meizu.gamesdk.update.info;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateInfo implements Parcelable {
    /**
     * Entry point that Parcel readers use to rebuild single instances and arrays of this type.
     */
    public static final Creator<UpdateInfo> CREATOR = new Creator<UpdateInfo>() {
        @Override
        public final UpdateInfo[] newArray(int size) {
            return new UpdateInfo[size];
        }

        @Override
        public final UpdateInfo createFromParcel(Parcel source) {
            return new UpdateInfo(source);
        }
    };
    /**
     * Written near the end of the parcel, and labelled mUpdateUrl2 by toString.
     */
    public String backupUrl;
    public String digest;
    public int digestType;
    public String versionDate;
    public String versionDesc;
    public String size;
    /**
     * Numeric byte count, kept apart from the display string held in size.
     */
    public long sizeBytes;
    public boolean needUpdate;
    public int verifyMode;
    public String updateUrl;
    public boolean existsUpdate;
    public String versionName;

    public UpdateInfo() {}

    private UpdateInfo(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as 1 or 0; any change to the order here must be mirrored in
        // readFromParcel, or every later field is misread.
        dest.writeInt(boolToInt(this.needUpdate));
        dest.writeInt(boolToInt(this.existsUpdate));
        dest.writeString(this.updateUrl);
        dest.writeString(this.versionDesc);
        dest.writeString(this.versionName);
        dest.writeString(this.size);
        dest.writeString(this.versionDate);
        dest.writeString(this.digest);
        dest.writeInt(this.verifyMode);
        dest.writeLong(this.sizeBytes);
        dest.writeString(this.backupUrl);
        dest.writeInt(this.digestType);
    }

    private void readFromParcel(Parcel source) {
        // Any nonzero int reads back as true, not only 1.
        this.needUpdate = intToBool(source.readInt());
        this.existsUpdate = intToBool(source.readInt());
        this.updateUrl = source.readString();
        this.versionDesc = source.readString();
        this.versionName = source.readString();
        this.size = source.readString();
        this.versionDate = source.readString();
        this.digest = source.readString();
        this.verifyMode = source.readInt();
        this.sizeBytes = source.readLong();
        this.backupUrl = source.readString();
        this.digestType = source.readInt();
    }

    @Override
    public String toString() {
        return "UpdateInfo{mNeedUpdate=" + this.needUpdate + ", mExistsUpdate=" + this.existsUpdate + ", mUpdateUrl='" + this.updateUrl + '\'' + ", mVersionDesc='" + this.versionDesc + '\'' + ", mVersionName='" + this.versionName + '\'' + ", mSize='" + this.size + '\'' + ", mVersionDate='" + this.versionDate + '\'' + ", mDigest='" + this.digest + '\'' + ", mVerifyMode=" + this.verifyMode + ", mSizeByte=" + this.sizeBytes + ", mUpdateUrl2='" + this.backupUrl + '\'' + ", digestType=" + this.digestType + '}';
    }

    private int boolToInt(boolean value) {
        return value ? 1 : 0;
    }

    private boolean intToBool(int value) {
        return value != 0;
    }
}
