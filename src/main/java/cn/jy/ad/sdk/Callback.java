package cn.jy.ad.sdk;

public interface Callback<T> {
	void onResult(T result);
}
