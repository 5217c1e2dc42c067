/*
 * Parcelable carrier for three peak acceleration values, one per axis, with a string form used for
 * logging.
 */
package com.sy.adsdk.core;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ShakeInfo implements Parcelable {
    public static final ShakeInfoCreator CREATOR = new ShakeInfoCreator();
    public float maxAccX;
    public float maxAccY;
    public float maxAccZ;

    public ShakeInfo() {
    }

    @NotNull
    public String toString() {
        return "AdShakeInfo(maxAccX=" + this.maxAccX + ", maxAccY=" + this.maxAccY + ", maxAccZ=" + this.maxAccZ + ")";
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Writes X, Y and Z in that order. The Parcel constructor reads them back in the same order,
     * so the two must change together.
     */
    public void writeToParcel(@NotNull Parcel parcel, int i) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        parcel.writeFloat(this.maxAccX);
        parcel.writeFloat(this.maxAccY);
        parcel.writeFloat(this.maxAccZ);
    }

    public ShakeInfo(@NotNull Parcel parcel) {
        Intrinsics.checkNotNullParameter(parcel, "parcel");
        this.maxAccX = parcel.readFloat();
        this.maxAccY = parcel.readFloat();
        this.maxAccZ = parcel.readFloat();
    }

    /**
     * The Parcelable contract requires this to rebuild instances from a Parcel and to allocate
     * typed arrays.
     */
    public static final class ShakeInfoCreator implements Parcelable.Creator {
        public Object createFromParcel(Parcel parcel) {
            return new ShakeInfo(parcel);
        }

        public Object[] newArray(int i) {
            return new ShakeInfo[i];
        }
    }
}
