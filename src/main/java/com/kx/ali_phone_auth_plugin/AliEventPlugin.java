/*
 * Holds one process-wide Flutter event channel through which the login flows push raw result
 * strings to Dart. getInstance lazily builds the single instance with double-checked locking.
 * initChannel must run once to register it as the stream handler. sendEventData only delivers
 * after Dart has started listening and onListen has stored a sink; until then, events are silently
 * dropped.
 */
package com.kx.ali_phone_auth_plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

/**
 * 一键登录状态相关的回调
 */
public class AliEventPlugin implements EventChannel.StreamHandler {

    private EventChannel.EventSink aliEventSink;
    private EventChannel aliEventChannel;
    private AliEventPlugin() {

    }

    public static final String CHANNEL_NAME ="ali_phone_auth_event_channel";

    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile AliEventPlugin instance;
    public static AliEventPlugin getInstance() {
        if (instance == null) {
            synchronized (AliEventPlugin.class) {
                if (instance == null) {
                    instance = new AliEventPlugin();
                }
            }
        }
        return instance;
    }

    public void initChannel(FlutterPlugin.FlutterPluginBinding binding) {
        aliEventChannel = new EventChannel(binding.getBinaryMessenger(),CHANNEL_NAME);
        aliEventChannel.setStreamHandler(this);
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        aliEventSink=events;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    public void sendEventData(Object eventData){
        if(aliEventSink!=null){
            aliEventSink.success(eventData);
        }
    }
}
