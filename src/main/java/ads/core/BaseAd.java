package ads.core;

/** Marker type of ads. */
public interface BaseAd {
}
