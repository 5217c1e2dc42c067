/*
 * Exposes one process-wide event stream on the "native_contact_event" channel, through which
 * native code pushes values to the Dart side. initChannel must run first to register the singleton
 * as the stream handler. onListen then stores the sink, and sendEventData forwards each value
 * through it.
 */
package com.jalsafen.native_contact_list_view;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;

public class ContactLayoutEventPlugin implements EventChannel.StreamHandler {
    public static final String CHANNEL_NAME = "native_contact_event";

    /**
     * Lazily created shared instance. It is volatile so the double-checked locking in getInstance
     * publishes a fully constructed object to other threads.
     */
    private static volatile ContactLayoutEventPlugin instance;

    public static ContactLayoutEventPlugin getInstance() {
        if(instance == null) {
            synchronized (ContactLayoutEventPlugin.class) {
                if(instance == null) {
                    instance = new ContactLayoutEventPlugin();
                }
            }
        }
        return instance;
    }

    private EventChannel contactEventChannel;
    /**
     * Set only when the Dart side starts listening. It stays null until then, and onCancel leaves
     * it as it is.
     */
    private EventChannel.EventSink contactEventSink;

    private ContactLayoutEventPlugin() {}

    public void initChannel(FlutterPlugin.FlutterPluginBinding binding) {
        contactEventChannel = new EventChannel(binding.getBinaryMessenger(), CHANNEL_NAME);
        contactEventChannel.setStreamHandler(this);
    }


    @Override
    public void onListen(Object arguments, EventChannel.EventSink eventSink) {
        contactEventSink=eventSink;
    }

    @Override
    public void onCancel(Object arguments) {

    }

    /**
     * Delivers content to the current listener. If no listener has subscribed yet, the value is
     * silently dropped rather than queued.
     */
    public void sendEventData(Object content){
        if(contactEventSink!=null){
            contactEventSink.success(content);
        }
    }
}
