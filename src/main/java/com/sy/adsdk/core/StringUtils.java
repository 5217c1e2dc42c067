/*
 * String helpers that never throw: each catches failures and returns false, null or 0 instead.
 */
package com.sy.adsdk.core;

import android.text.TextUtils;

public class StringUtils {

    public static boolean containsText(String source, String target) {
        try {
            // A null or empty source or target gives false, so an empty target never counts as
            // contained, unlike with String.contains.
            if (!TextUtils.isEmpty(source) && !TextUtils.isEmpty(target)) {
                return source.contains(target);
            } else {
                return false;
            }
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static float[] parseFloatArray(String input){
        try {
            if (TextUtils.isEmpty(input) || TextUtils.isEmpty("_")) {
                return null;
            }

            // A part that fails to parse becomes 0: "1.5_x_3" gives [1.5, 0, 3] and "2" gives [2].
            // split drops trailing empty parts, so "1_2_" gives two values.
            if (!input.contains("_")) {
                float[] result = new float[1];
                try {
                    result[0] = Float.parseFloat(input);
                } catch (Throwable t) {
                    result[0] = 0;
                }
                return result;
            }

            String[] slots = input.split("_");
            float[] result = new float[slots.length];

            for (int i = 0; i < slots.length; i++) {
                try {
                    result[i] = Float.parseFloat(slots[i]);
                } catch (Throwable t) {
                    result[i] = 0;
                }
            }
            return result;
        }catch (Throwable e){
            Logger.INSTANCE.logThrowable(e);
        }
        return null;
    }

    public static int parseIntSafe(String s) {
        try {
            // Accepts only decimal text with an optional sign; null, spaces, decimals or values
            // beyond the int range give 0.
            return Integer.valueOf(s);
        } catch (Throwable ignored) {
        }
        return 0;
    }
}
