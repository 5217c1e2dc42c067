/*
 * Sorts File objects so that names later in lexicographic order come first; an element that is not
 * a File fails the cast with ClassCastException.
 */
package com.sy.adsdk.core;

import java.io.File;
import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.internal.Intrinsics;

public final class FileNameComparator<T> implements Comparator<T> {
   // Orders files by name, descending
   @Override
   public final int compare(T first, T second) {
      File secondFile = (File)second;
      Intrinsics.checkNotNullExpressionValue(secondFile, "it");
      String secondName = secondFile.getName();
      File firstFile = (File)first;
      Intrinsics.checkNotNullExpressionValue(firstFile, "it");
      // Swapping the arguments reverses the order: "b.log" sorts before "a.log".
      return ComparisonsKt.compareValues(secondName, firstFile.getName());
   }
}
