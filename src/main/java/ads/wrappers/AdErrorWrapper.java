/*
 * Wraps an SDK AdError and passes each getter and toString straight through to it.
 */
package ads.wrappers;

import com.anythink.core.api.AdError;

public class AdErrorWrapper {
  /**
   * Public and mutable, and every getter dereferences it, so it must be non-null whenever they are
   * called.
   */
  public AdError adError;

  public AdErrorWrapper(AdError adError) {
    this.adError = adError;
  }

  public String getDesc() {
    return adError.getDesc();
  }
  public String getCode() {
    return adError.getCode();
  }
  public String getFullErrorInfo() {
    return adError.getFullErrorInfo();
  }
  public String getPlatformMSG() {
    return adError.getPlatformMSG();
  }
  public String getPlatformCode() {
    return adError.getPlatformCode();
  }
  @Override
  public String toString() {
    return adError.toString();
  }
}
