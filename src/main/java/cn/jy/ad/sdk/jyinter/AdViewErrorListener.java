package cn.jy.ad.sdk.jyinter;

public interface AdViewErrorListener {
	void onError(int code, String msg);
}
