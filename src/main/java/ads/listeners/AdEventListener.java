/*
 * Callback contract for ad click, dismiss, show, skipped-video and error events.
 */
package ads.listeners;

import ads.events.AdEventCallback;

public interface AdEventListener extends AdEventCallback {
  void onAdClick();
  void onAdDismiss();
  void onAdShow();
  void onSkippedVideo();
  void onAdError(int code, String message);
}
