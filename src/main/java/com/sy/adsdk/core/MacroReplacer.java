/*
 * Expands placeholder tokens in ad tracking URLs with values carried in a Macro. replaceMacros
 * builds an ordered list of token/value pairs from the Macro. It adds the acceleration and
 * click-time pairs only when their conditions hold, then runs a literal replace-all for each pair
 * in turn over the URL. Macro is a plain mutable value holder with public fields, setters for the
 * touch coordinates, and field-by-field equals, hashCode and toString. No state is kept between
 * calls, and INSTANCE holds no fields.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 宏替换工具类，用于在广告URL中替换动态参数（宏变量）
 * 支持将通用宏变量替换为实际值，如触摸坐标、广告尺寸、时间戳等
 */
public final class MacroReplacer {
    /**
     * Singleton handle; replaceMacros is static, so callers do not need it.
     */
    public static final MacroReplacer INSTANCE = new MacroReplacer();

    /**
     * 替换URL中的宏参数
     *
     * @param macro 包含所有宏值的数据对象
     * @param url 原始URL（包含宏占位符）
     * @return 替换宏占位符为实际值后的URL；url为空时返回空字符串
     */
    @NotNull
    public static String replaceMacros(@NotNull Macro macro, @Nullable String url) {
        // 构建宏变量替换映射表：占位符 -> 实际值
        List macros = kotlin.collections.CollectionsKt.mutableListOf(new Pair[] {
                kotlin.TuplesKt.to("__AZMX__", macro.downX),      // 按下X坐标
                kotlin.TuplesKt.to("__AZMY__", macro.downY),      // 按下Y坐标
                kotlin.TuplesKt.to("__AZCX__", macro.upX),        // 抬起X坐标
                kotlin.TuplesKt.to("__AZCY__", macro.upY),        // 抬起Y坐标
                kotlin.TuplesKt.to("__SLOTX__", macro.adWidth),      // 广告位宽度
                kotlin.TuplesKt.to("__SLOTY__", macro.adHeight),     // 广告位高度
                kotlin.TuplesKt.to("__ASLD__", macro.actionType),        // 点击类型
                kotlin.TuplesKt.to("__ASLOT_DTY__", macro.destroy),
                kotlin.TuplesKt.to("__ASLOT_CLMD__", macro.calledMedia)
        });
        // 如果需要替换加速度数据，添加加速度相关宏映射
        if (macro.replaceAcc) {
            // Without replaceAcc these three tokens are never added, so the acceleration tokens
            // stay in the URL as written; with the default Macro and replaceAcc set to true, they
            // become -999.
            macros.add(kotlin.TuplesKt.to("__AXMAXACC__", macro.maxAccX)); // X轴最大加速度
            macros.add(kotlin.TuplesKt.to("__AYMAXACC__", macro.maxAccY)); // Y轴最大加速度
            macros.add(kotlin.TuplesKt.to("__AZMAXACC__", macro.maxAccZ)); // Z轴最大加速度
        }

        // 如果点击时间不为空，添加时间戳替换映射
        if (!TextUtils.isEmpty(macro.clickTime)) {
            // An empty clickTime, which is the default, leaves __DOWN_TIME__ untouched in the URL
            // rather than replacing it with an empty string as happens to the touch tokens.
            macros.add(kotlin.TuplesKt.to("__DOWN_TIME__", macro.clickTime));
        }

        // A null or empty url short-circuits to an empty string, so the macro list built above is
        // discarded.
        if (url != null && url.length() > 0) {
            // 对URL进行字符串替换，将宏占位符替换为实际值
            String result = url;
            // Pairs are applied in list order, each as a case-sensitive (ignoreCase false)
            // replacement of every occurrence; a value that itself contains a later token would be
            // expanded by the later pass.
            Iterator iterator = macros.iterator();
            while (iterator.hasNext()) {
                Pair pair = (Pair) iterator.next();
                // Example: url "t?x=__AZMX__&w=__SLOTX__" with downX "120" and adWidth "640" gives
                // "t?x=120&w=640"; the default Macro gives "t?x=&w=" because its coordinates
                // default to empty strings.
                result = kotlin.text.StringsKt.replace(result, (String) pair.component1(), (String) pair.component2(), false);
            }
            return result;
        }
        return "";
    }

    /**
     * Mutable carrier of the values replaceMacros substitutes; winPrice, lossType and lossPrice
     * take part in equals, hashCode and toString, but no token in replaceMacros reads them.
     */
    public static final class Macro {
        @NotNull // 竞价金额
        public String winPrice;
        public int lossType;
        @NotNull
        public String lossPrice;
        @NotNull // 按下X坐标
        public String downX;
        @NotNull // 按下Y坐标
        public String downY;
        @NotNull // 抬起X坐标
        public String upX;
        @NotNull // 抬起Y坐标
        public String upY;
        @NotNull // 广告位宽度
        public String adWidth;
        @NotNull // 广告位高度
        public String adHeight;
        @NotNull // 点击类型
        public String actionType;
        /**
         * Fills __ASLOT_DTY__; the no-argument constructor sets it to "0".
         */
        @NotNull
        public String destroy;
        /**
         * Fills __ASLOT_CLMD__; it also defaults to "0".
         */
        @NotNull
        public String calledMedia;
        /**
         * Like maxAccY and maxAccZ, this defaults to -999 and is substituted only when replaceAcc
         * is true.
         */
        @NotNull // X轴最大加速度
        public String maxAccX;
        @NotNull // Y轴最大加速度
        public String maxAccY;
        @NotNull // Z轴最大加速度
        public String maxAccZ;
        // 是否需要替换加速度数据
        public boolean replaceAcc;
        /**
         * Must be non-empty for __DOWN_TIME__ to be replaced at all.
         */
        @NotNull // 点击时间
        public String clickTime;

        /**
         * Setters exist only for the four touch coordinates; every other field is public and
         * assigned directly.
         */
        public final void setDownX(@NotNull String value) {
            downX = value;
        }

        public final void setDownY(@NotNull String value) {
            downY = value;
        }

        public final void setUpX(@NotNull String value) {
            upX = value;
        }

        public final void setUpY(@NotNull String value) {
            upY = value;
        }

        /**
         * Assigns all seventeen fields straight from the arguments, without validation.
         */
        public Macro(String winPrice, int lossType, String lossPrice,
                String downX, String downY, String upX, String upY,
                String adWidth, String adHeight,
                String actionType, String destroy, String calledMedia, String maxAccX, String maxAccY, String maxAccZ,
                boolean replaceAcc, String clickTime
        ) {
            this.winPrice = winPrice;
            this.lossType = lossType;
            this.lossPrice = lossPrice;
            this.downX = downX;
            this.downY = downY;
            this.upX = upX;
            this.upY = upY;
            this.adWidth = adWidth;
            this.adHeight = adHeight;
            this.actionType = actionType;
            this.destroy = destroy;
            this.calledMedia = calledMedia;
            this.maxAccX = maxAccX;
            this.maxAccY = maxAccY;
            this.maxAccZ = maxAccZ;
            this.replaceAcc = replaceAcc;
            this.clickTime = clickTime;
        }
        /**
         * Defaults are empty strings for the prices, coordinates, size, actionType and clickTime;
         * lossType 0; "0" for destroy and calledMedia; "-999" for the three accelerations; and
         * replaceAcc false.
         */
        public Macro() {
            this(
                    "", 0, "", // winPrice, lossType, lossPrice
                    "", "", "", "", // downX, downY, upX, upY
                    "", "", // adWidth, adHeight
                    "", // actionType
                    "0",             // destroy
                    "0",            // calledMedia
                    "-999",             // maxAccX
                    "-999",            // maxAccY
                    "-999",            // maxAccZ
                    false,             // replaceAcc
                    ""                 // clickTime
            );
        }

        @Override
        public boolean equals(@Nullable Object o) {
            // Identity short-circuits to true; otherwise the other object must be a Macro and all
            // seventeen fields must match, with strings compared by null-tolerant equality.
            if (this != o) {
                if (o instanceof Macro) {
                    Macro other = (Macro) o;
                    if (Intrinsics.areEqual(this.winPrice, other.winPrice)
                            && this.lossType == other.lossType
                            && Intrinsics.areEqual(this.lossPrice, other.lossPrice)
                            && Intrinsics.areEqual(this.downX, other.downX)
                            && Intrinsics.areEqual(this.downY, other.downY)
                            && Intrinsics.areEqual(this.upX, other.upX)
                            && Intrinsics.areEqual(this.upY, other.upY)
                            && Intrinsics.areEqual(this.adWidth, other.adWidth)
                            && Intrinsics.areEqual(this.adHeight, other.adHeight)
                            && Intrinsics.areEqual(this.actionType, other.actionType)
                            && Intrinsics.areEqual(this.destroy, other.destroy)
                            && Intrinsics.areEqual(this.calledMedia, other.calledMedia)
                            && Intrinsics.areEqual(this.maxAccX, other.maxAccX)
                            && Intrinsics.areEqual(this.maxAccY, other.maxAccY)
                            && Intrinsics.areEqual(this.maxAccZ, other.maxAccZ)
                            && this.replaceAcc == other.replaceAcc
                            && Intrinsics.areEqual(this.clickTime, other.clickTime)) {
                        return true;
                    }
                }

                // Reached for a non-Macro argument, including null, or when any field differs.
                return false;
            } else {
                return true;
            }
        }

        @Override
        public int hashCode() {
            // Combines the same seventeen fields as equals, in the same order, with the usual
            // multiply-by-31 scheme, so equal Macros hash equally; a null string contributes 0 and
            // int overflow simply wraps.
            String field = this.winPrice;
            int clickTimeHash = 0;
            int result = ((field != null ? field.hashCode() : 0) * 31
                    + Integer.hashCode(this.lossType)) * 31;
            field = this.lossPrice;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.downX;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.downY;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.upX;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.upY;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.adWidth;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.adHeight;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.actionType;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.destroy;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.calledMedia;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.maxAccX;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.maxAccY;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            field = this.maxAccZ;
            result = (result + (field != null ? field.hashCode() : 0)) * 31;
            // The boolean contributes 1 for true and 0 for false.
            int replaceAccHash = this.replaceAcc ? 1 : 0;
            result = (result + replaceAccHash) * 31;
            field = this.clickTime;
            // clickTime is added last without a further multiply, which closes the chain.
            if (field != null) {
                clickTimeHash = field.hashCode();
            }

            return result + clickTimeHash;
        }

        @Override
        @NotNull
        public String toString() {
            // Lists every field, including touch coordinates and prices, in declaration order.
            return "Macro(winPrice=" + this.winPrice + ", lossType=" + this.lossType + ", lossPrice=" + this.lossPrice + ", downX="
                    + this.downX + ", downY=" + this.downY + ", upX=" + this.upX + ", upY=" + this.upY + ", adWidth=" + this.adWidth
                    + ", adHeight=" + this.adHeight + ", actionType=" + this.actionType + ", destroy=" + this.destroy + ", calledMedia="
                    + this.calledMedia + ", maxAccX=" + this.maxAccX + ", maxAccY=" + this.maxAccY + ", maxAccZ=" + this.maxAccZ
                    + ", replaceAcc=" + this.replaceAcc + ", clickTime=" + this.clickTime + ")";
        }
    }
}
