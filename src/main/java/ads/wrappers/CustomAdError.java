/*
 * Lets code build an SDK AdError from its own codes and messages.
 */
package ads.wrappers;

import com.anythink.core.api.AdError;

public class CustomAdError extends AdError {
  public CustomAdError(String errorCode, String errorMsg, String platformErrorCode, String platformErrorMsg) {
    super(errorCode, errorMsg, platformErrorCode, platformErrorMsg);
  }
}
