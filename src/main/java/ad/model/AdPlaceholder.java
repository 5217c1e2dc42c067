package ad.model;

import com.alliance.ssp.ad.compat.SDKKeepAll;

/**
 * 占位广告信息
 *
 */
@SDKKeepAll
public class AdPlaceholder {
}
