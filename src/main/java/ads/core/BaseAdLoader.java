package ads.core;

/** Marker type of ad loaders. */
public interface BaseAdLoader {
}
