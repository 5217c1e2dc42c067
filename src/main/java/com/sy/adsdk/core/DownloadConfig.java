/*
 * Parcelable settings bundle for downloads with seven fields. A bitmask constructor picks default
 * values, and a Creator rebuilds the object from a Parcel in the same field order that
 * writeToParcel uses. equals and hashCode both cover all seven fields.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import android.os.Parcel;
import android.os.Parcelable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DownloadConfig implements Parcelable {
    public int maxRunningTask;
    @Nullable
    public String cacheDir;
    public int maxValidity;
    public long maxCacheSize;
    public boolean enableValidation;
    public int retryCount;
    public boolean allowShowNotify;

    /**
     * CREATOR must be a public static field with exactly this name for the Android Parcelable
     * framework to find it.
     */
    public static final DownloadConfigCreator CREATOR = new DownloadConfigCreator();

    public DownloadConfig() {
        // Mask 127 sets all seven low bits, so every argument is replaced by its default: 3
        // running tasks, null cacheDir, maxValidity 14, a 1073741824-byte (1 GiB) cache limit,
        // validation on, 3 retries and notifications allowed.
        this(0, null, 0, 0L, false, 0, false, 127);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NotNull Parcel parcel, int i) {
        // The write order must match the read order in createFromParcel exactly. Each boolean is
        // written as a single byte, 1 for true and 0 for false.
        parcel.writeInt(this.maxRunningTask);
        parcel.writeString(this.cacheDir);
        parcel.writeInt(this.maxValidity);
        parcel.writeLong(this.maxCacheSize);
        parcel.writeByte(this.enableValidation ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.retryCount);
        parcel.writeByte(this.allowShowNotify ? (byte) 1 : (byte) 0);
    }

    public DownloadConfig(int i, @Nullable String str, int i2, long j, boolean z, int i3, boolean z2) {
        this.maxRunningTask = i;
        this.cacheDir = str;
        this.maxValidity = i2;
        this.maxCacheSize = j;
        this.enableValidation = z;
        this.retryCount = i3;
        this.allowShowNotify = z2;
    }

    // Each bit set in i4 replaces the matching argument with its default value
    public DownloadConfig(int i, String str, int i2, long j, boolean z, int i3, boolean z2, int i4) {
        // Example: i4 = 4 | 32 = 36 keeps every passed value except maxValidity, which becomes 14,
        // and retryCount, which becomes 3.
        this((i4 & 1) != 0 ? 3 : i, (i4 & 2) != 0 ? null : str, (i4 & 4) != 0 ? 14 : i2, (i4 & 8) != 0 ? 1073741824L : j, (i4 & 16) != 0 ? true : z, (i4 & 32) != 0 ? 3 : i3, (i4 & 64) != 0 ? true : z2);
    }

    public static final class DownloadConfigCreator implements Parcelable.Creator {
        @Override
        @NotNull
        public DownloadConfig createFromParcel(@NotNull Parcel parcel) {
            // Java evaluates arguments left to right, so the reads follow the write order. Any
            // non-zero byte reads back as true.
            return new DownloadConfig(parcel.readInt(), parcel.readString(), parcel.readInt(), parcel.readLong(), parcel.readByte() != 0, parcel.readInt(), parcel.readByte() != 0);
        }

        @Override
        public Object[] newArray(int i) {
            return new DownloadConfig[i];
        }
    }

    @Override
    @NotNull
    public String toString() {
        return "SYDownloadConfig(maxRunningTask=" + this.maxRunningTask + ", cacheDir=" + this.cacheDir + ", maxValidity=" + this.maxValidity + ", maxCacheSize=" + this.maxCacheSize
                + ", enableValidation=" + this.enableValidation + ", retryCount=" + this.retryCount + ", allowShowNotify=" + this.allowShowNotify + ")";
    }

    @Override
    public int hashCode() {
        // Combines the fields in declaration order with the usual 31 multiplier. A null cacheDir
        // contributes 0 and each boolean contributes 1 or 0, consistent with equals.
        int hashCode = Integer.hashCode(this.maxRunningTask) * 31;
        String str = this.cacheDir;
        return (this.allowShowNotify ? 1 : 0) + ((Integer.hashCode(this.retryCount) + (((this.enableValidation ? 1 : 0) + ((Long.hashCode(this.maxCacheSize) + ((Integer.hashCode(this.maxValidity) + ((hashCode + (str == null ? 0 : str.hashCode())) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DownloadConfig)) {
            return false;
        }
        DownloadConfig downloadConfig = (DownloadConfig) obj;
        // cacheDir is compared null-safely, so two configs that both have a null cacheDir are
        // equal when the other fields match.
        return this.maxRunningTask == downloadConfig.maxRunningTask && Intrinsics.areEqual(this.cacheDir, downloadConfig.cacheDir) && this.maxValidity == downloadConfig.maxValidity && this.maxCacheSize == downloadConfig.maxCacheSize && this.enableValidation == downloadConfig.enableValidation && this.retryCount == downloadConfig.retryCount && this.allowShowNotify == downloadConfig.allowShowNotify;
    }
}
