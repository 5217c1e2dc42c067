package com.sy.adsdk.core;

import android.content.Context;

/**
 * The vendors' OAID services that OaidFetcher picks from by brand. Each is a system service of
 * that vendor's devices, found by the package that provides it; where that package isn't there the
 * provider answers unavailable.
 */
abstract class VendorOaidProvider implements AdLoader {
    final Context context;
    private final String servicePackage;

    VendorOaidProvider(Context context, String servicePackage) {
        this.context = context;
        this.servicePackage = servicePackage;
    }

    @Override
    public boolean isAvailable() {
        try {
            context.getPackageManager().getPackageInfo(servicePackage, 0);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    @Override
    public void requestOaid(AdLoadCallback2 callback) {
        if (callback != null) {
            callback.onError(new AdException(getClass().getSimpleName() + " unavailable"));
        }
    }
}

final class LenovoOaidProvider extends VendorOaidProvider {
    LenovoOaidProvider(Context context) { super(context, "com.zui.deviceidservice"); }
}

final class MeizuOaidProvider extends VendorOaidProvider {
    MeizuOaidProvider(Context context) { super(context, "com.meizu.flyme.openidsdk"); }
}

final class NubiaOaidProvider extends VendorOaidProvider {
    NubiaOaidProvider(Context context) { super(context, "cn.nubia.identity"); }
}

final class XiaomiOaidProvider extends VendorOaidProvider {
    XiaomiOaidProvider(Context context) { super(context, "com.miui.idprovider"); }
}

final class SamsungOaidProvider extends VendorOaidProvider {
    SamsungOaidProvider(Context context) { super(context, "com.samsung.android.deviceidservice"); }
}

final class VivoOaidProvider extends VendorOaidProvider {
    VivoOaidProvider(Context context) { super(context, "com.vivo.vms"); }
}

final class AsusOaidProvider extends VendorOaidProvider {
    AsusOaidProvider(Context context) { super(context, "com.asus.msa.SupplementaryDID"); }
}

final class HuaweiOaidProvider extends VendorOaidProvider {
    HuaweiOaidProvider(Context context) { super(context, "com.huawei.hwid"); }
}

final class GenericOaidProvider extends VendorOaidProvider {
    GenericOaidProvider(Context context) { super(context, "com.heytap.openid"); }
}

final class FallbackOaidProvider extends VendorOaidProvider {
    FallbackOaidProvider(Context context) { super(context, "com.coloros.mcs"); }
}

final class PrizeOaidProvider extends VendorOaidProvider {
    PrizeOaidProvider(Context context) { super(context, "com.prize.deviceidservice"); }
}

final class FreemeOaidProvider extends VendorOaidProvider {
    FreemeOaidProvider(Context context) { super(context, "cn.freeme.deviceidservice"); }
}

final class UiVersionOaidProvider extends VendorOaidProvider {
    UiVersionOaidProvider(Context context) { super(context, "com.android.creator"); }
}

final class CoolpadOaidProvider extends VendorOaidProvider {
    CoolpadOaidProvider(Context context) { super(context, "com.coolpad.deviceidsupport"); }
}

final class MsaOaidProvider extends VendorOaidProvider {
    MsaOaidProvider(Context context) { super(context, "com.mdid.msa"); }
}

final class GooglePlayOaidProvider extends VendorOaidProvider {
    GooglePlayOaidProvider(Context context) { super(context, "com.google.android.gms"); }
}
