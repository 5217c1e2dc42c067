// Stand-in for AnyThink's ADX handler type (com.anythink.core.basead.adx.api.IATAdxHandler): passed
// through only.
package com.anythink.core.basead.adx.api;

public interface IATAdxHandler {
}
