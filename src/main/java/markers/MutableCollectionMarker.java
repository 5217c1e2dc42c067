package markers;

import kotlin.Metadata;

/**
 * Marker for Kotlin's mutable collection type.
 */
@Metadata(d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\bf\u0018\u00002\u00020\u0001\u00a8\u0006\u0002", d2 = {"Lkotlin/jvm/internal/markers/KMutableCollection;",
        "Lkotlin/jvm/internal/markers/KMutableIterable;", "kotlin-stdlib"}, k = 1, mv = {2, 2, 0}, xi = 48)
public interface MutableCollectionMarker extends MutableIterableMarker {}
