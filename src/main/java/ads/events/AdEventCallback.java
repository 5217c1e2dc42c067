package ads.events;

/** Marker type of ad event listeners. */
public interface AdEventCallback {
}
