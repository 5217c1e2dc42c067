/*
 * Loader contract that adds a way to register an AdSource as its listener.
 */
package ads.listeners;

import ads.core.BaseAdLoader;

public interface AdLoader extends BaseAdLoader {
  void setLoadListener(AdSource listener);
}
