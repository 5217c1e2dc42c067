package com.sy.adsdk.api.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/** A native ad: its parts for the host to lay out, and the host's views bound for show and click. */
public interface SYNativeAd extends ClientBiddingAd {
    String getTitle();

    String getDescription();

    String getAdIcon();

    String getButtonText();

    List<SYImage> getImageList();

    boolean isDownloadApp();

    SYAdComplianceInfo getComplianceInfo();

    View getVideoView(Context context);

    int getTemplateType();

    SYVideoInfo getCustomVideo();

    Bitmap getAdLogo();

    void registerViewForInteraction(ViewGroup container, List<View> clickViews, AdInteractionListener listener);

    void setVideoListener(AdVideoListener listener);

    void setDownloadListener(SYDownloadListener listener);

    int getDownloadStatus();

    void destroy();

    interface AdInteractionListener {
        void onAdShow(SYNativeAd ad);

        void onAdClicked(SYNativeAd ad);
    }

    /** Set by the host for the ad's video; the SDK keeps it with the ad. */
    interface AdVideoListener {
    }
}
