package cn.jy.ad.sdk;

public interface SdkInitListener {
	void onSuccess();

	void onFail(int code, String msg);
}
