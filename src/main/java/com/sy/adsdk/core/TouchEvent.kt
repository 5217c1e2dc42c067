package com.sy.adsdk.core

import android.os.Parcel
import android.os.Parcelable

/**
 * Touch points and ad size of one click, as the click report's macros read them (the code also
 * calls it AdClickInfo). Coordinates are in px; a shake click carries its peak accelerations. It
 * travels to the download detail dialog as its "click_info" extra.
 */
class TouchEvent : Parcelable {
    @JvmField var downX = 0f
    @JvmField var downY = 0f
    @JvmField var upX = 0f
    @JvmField var upY = 0f
    @JvmField var clickTime = 0L
    @JvmField var adWidth = 0
    @JvmField var adHeight = 0
    @JvmField var shakeInfo: ShakeInfo? = null

    fun reset() {
        downX = 0f
        downY = 0f
        upX = 0f
        upY = 0f
        clickTime = 0L
    }

    /** The up point, or the down point when no up was recorded, as a whole px or dp value. */
    fun getAdjustedX(usedp: Boolean): Int = adjust(if (upX != 0f) upX else downX, usedp)

    fun getAdjustedY(usedp: Boolean): Int = adjust(if (upY != 0f) upY else downY, usedp)

    private fun adjust(px: Float, usedp: Boolean): Int {
        val v = Math.abs(px)
        return (if (usedp) DensityUtil.pxToDp(v) else v).toInt()
    }

    fun toShakeStrings(): Triple<String, String, String> {
        val info = shakeInfo ?: return Triple("-999", "-999", "-999")
        return Triple(info.maxAccX.toString(), info.maxAccY.toString(), info.maxAccZ.toString())
    }

    override fun toString(): String =
        "TouchEvent(down=$downX,$downY, up=$upX,$upY, time=$clickTime, size=${adWidth}x$adHeight, shake=$shakeInfo)"

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeFloatArray(floatArrayOf(downX, downY, upX, upY))
        parcel.writeLong(clickTime)
        parcel.writeInt(adWidth)
        parcel.writeInt(adHeight)
        parcel.writeParcelable(shakeInfo, flags)
    }

    companion object CREATOR : Parcelable.Creator<TouchEvent> {
        override fun createFromParcel(parcel: Parcel): TouchEvent = TouchEvent().apply {
            val points = parcel.createFloatArray()!!
            downX = points[0]
            downY = points[1]
            upX = points[2]
            upY = points[3]
            clickTime = parcel.readLong()
            adWidth = parcel.readInt()
            adHeight = parcel.readInt()
            shakeInfo = parcel.readParcelable(ShakeInfo::class.java.classLoader)
        }

        override fun newArray(size: Int): Array<TouchEvent?> = arrayOfNulls(size)
    }
}
