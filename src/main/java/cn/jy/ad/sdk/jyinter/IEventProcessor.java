package cn.jy.ad.sdk.jyinter;

import java.util.Map;

public interface IEventProcessor {
	void processEvent(Map<String, Object> event);
}
