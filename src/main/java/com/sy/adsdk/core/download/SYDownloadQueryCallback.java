/*
 * Callback that receives the result of a download task lookup, possibly null.
 */
package com.sy.adsdk.core.download;

import org.jetbrains.annotations.Nullable;

public interface SYDownloadQueryCallback {

	void onQueryResult(@Nullable SYDownloadTask task);
}
