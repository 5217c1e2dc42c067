/*
 * Value holder that pairs an app name with its package name; equality and hashing use both fields.
 */
package com.sy.adsdk.core;

import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 广告应用库存信息。
 */
public final class AdAppInventory {
    /** 应用名称。 */
    @NotNull
    public String name;
    /** 应用包名。 */
    @NotNull
    public String pkgName;

    public AdAppInventory() {
        // Mask 3 sets both bits, so the no-argument form yields an empty name and an empty package
        // name.
        this(null, null, 3);
    }

    public AdAppInventory(@NotNull String name, @NotNull String pkgName) {
        this.name = name;
        this.pkgName = pkgName;
    }

    // Bits of mask select which arguments are replaced by the empty default
    public AdAppInventory(String name, String pkgName, int mask) {
        // Bit 1 blanks the name and bit 2 blanks the package name: mask 1 with ("A", "B") gives
        // ("", "B"), and mask 0 keeps both.
        this((mask & 1) != 0 ? "" : name, (mask & 2) == 0 ? pkgName : "");
    }

    @Override
    public boolean equals(@Nullable Object o) {
        if (this != o) {
            if (o instanceof AdAppInventory) {
                AdAppInventory other = (AdAppInventory) o;
                if (Intrinsics.areEqual(name, other.name) && Intrinsics.areEqual(pkgName, other.pkgName)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String name = this.name;
        // A null field hashes as 0, so the result is 31 * hash(name) + hash(pkgName).
        int result = (name != null ? name.hashCode() : 0) * 31;
        String pkgName = this.pkgName;
        return result + (pkgName != null ? pkgName.hashCode() : 0);
    }

    @Override
    @NotNull
    public String toString() {
        return "AdAppInventory(name=" + name + ", pkgName=" + pkgName + ")";
    }
}
