// Stand-in for AnyThink's download-confirm info (com.anythink.core.api.ATNetworkConfirmInfo): passed
// through only.
package com.anythink.core.api;

public class ATNetworkConfirmInfo {
}
