/*
 * Static helpers for dp/px conversion against the system display density, for launching activities
 * and running code while logging and swallowing any Throwable, for timing with optional logging,
 * for testing SparseArray keys, and for parsing hex strings. hexToInt builds on hexToBytes.
 */
package com.sy.adsdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.SparseArray;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.CharsKt;
import kotlin.text.Regex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DensityUtil {
   public static final DensityUtil INSTANCE = new DensityUtil();

   static {
      new Regex("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");
   }

   private DensityUtil() {
   }

   /**
    * Rounds half up by adding 0.5 before truncating: 10 dp at density 2.75 is 27.5 + 0.5 = 28.0,
    * which gives 28 px; negative values truncate toward zero.
    */
   public static int dpToPx(int dp) {
      Resources system = Resources.getSystem();
      Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
      DisplayMetrics metrics = system.getDisplayMetrics();
      return (int)(dp * metrics.density + 0.5);
   }

   /**
    * Inverse of dpToPx with the same half-up rounding: 28 px at density 2.75 is 10.18 + 0.5, which
    * truncates to 10 dp. Any failure reading the metrics returns px unchanged.
    */
   public static int pxToDp(int px) {
      try {
         Resources system = Resources.getSystem();
         Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
         DisplayMetrics metrics = system.getDisplayMetrics();
         return (int)((float)px / metrics.density + 0.5F);
      } catch (Exception e) {
         return px;
      }
   }

   public static float dpToPx(float dp) {
      Resources system = Resources.getSystem();
      Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
      DisplayMetrics metrics = system.getDisplayMetrics();
      return (float)(dp * metrics.density + 0.5);
   }

   public static float pxToDp(float px) {
      try {
         Resources system = Resources.getSystem();
         Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
         DisplayMetrics metrics = system.getDisplayMetrics();
         return px / metrics.density + 0.5F;
      } catch (Exception e) {
         return px;
      }
   }

   /**
    * Starts the activity the intent describes and reports whether it worked; any Throwable from
    * startActivity, such as ActivityNotFoundException, is logged and turned into false.
    */
   public static boolean startActivitySafely(@NotNull Intent $this$start, @NotNull Context context) {
      Intrinsics.checkNotNullParameter($this$start, "$this$start");
      Intrinsics.checkNotNullParameter(context, "context");

      try {
         context.startActivity($this$start);
         return true;
      } catch (Throwable e) {
         Logger.INSTANCE.logThrowable(e);
         return false;
      }
   }

   /**
    * Returns 0 when hexToBytes yields null or fewer than four bytes, and ignores bytes beyond the
    * fourth. For example "0x0000010A" becomes bytes 00 00 01 0A, giving 256 + 10 = 266, while
    * "FFFFFFFF" gives -1 because the top byte lands in the sign bit.
    */
   public static int hexToInt(@NotNull String $this$hexToInt) {
      Intrinsics.checkNotNullParameter($this$hexToInt, "$this$hexToInt");
      int defaultValue = 0;
      Integer value;

      try {
         byte[] bytes = INSTANCE.hexToBytes($this$hexToInt);
         int result;
         if (bytes != null) {
            // Big-endian value of the first four bytes
            if (bytes.length >= 4) {
               result = (bytes[0] & 255) << 24 | (bytes[1] & 255) << 16 | (bytes[2] & 255) << 8 | bytes[3] & 255;
            } else {
               result = 0;
            }
         } else {
            result = 0;
         }

         value = result;
      } catch (Throwable e) {
         value = null;
      }

      return value != null ? value : defaultValue;
   }

   /**
    * Runs func on the calling thread; both log lines appear only when Logger.enabled, and if func
    * throws, the exception propagates and the end line is skipped.
    */
   public static void measureTime(@NotNull Function0<Unit> func, @NotNull String message) {
      Intrinsics.checkNotNullParameter(func, "func");
      Intrinsics.checkNotNullParameter(message, "message");
      long startTime = System.currentTimeMillis();
      Logger logger = Logger.INSTANCE;
      if (Logger.enabled) {
         logger.log(message + " start ts=" + startTime);
      }

      func.invoke();
      if (Logger.enabled) {
         logger.log(message + " end cost=" + (System.currentTimeMillis() - startTime));
      }

   }

   /**
    * Invokes block and discards its result; any Throwable is logged and swallowed, so the caller
    * cannot tell success from failure.
    */
   public static <R> void runSafely(@NotNull Function0<? extends R> block) {
      Intrinsics.checkNotNullParameter(block, "block");

      try {
         block.invoke();
      } catch (Throwable e) {
         Logger.INSTANCE.logThrowable(e);
      }

   }

   public static <T> boolean containsKey(@NotNull SparseArray<T> $this$containsKey, int key) {
      Intrinsics.checkNotNullParameter($this$containsKey, "$this$containsKey");
      return $this$containsKey.indexOfKey(key) >= 0;
   }

   @Nullable
   public static byte[] hexToBytes(@NotNull String $this$hexToBytes) {
      Intrinsics.checkNotNullParameter($this$hexToBytes, "$this$hexToBytes");

      try {
         // Strips all whitespace and every "0x", not only a leading one, before pairing
         // characters.
         String cleaned = new Regex("\\s|0x").replace((CharSequence)$this$hexToBytes, "");
         // Odd-length input drops its last character: "ABC" gives size 1 and the single byte 0xAB.
         int size = cleaned.length() / 2;
         byte[] bytes = new byte[size];

         for (int index = 0; index < size; ++index) {
            int start = index * 2;
            String pair = cleaned.substring(start, start + 2);
            Intrinsics.checkNotNullExpressionValue(pair, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
            // Each pair is parsed in base 16 and narrowed to a byte, so "FF" becomes -1; a non-hex
            // pair throws, and the whole call then returns null.
            bytes[index] = (byte)Integer.parseInt(pair, CharsKt.checkRadix(16));
         }

         return bytes;
      } catch (Throwable e) {
         return null;
      }
   }
}
