package cn.jy.ad.sdk.jyact;

/**
 * An activity body from the SDK, named by the "activityImp" extra and loaded through the SDK's class loader.
 */
public interface JYTD {
}
