package com.jalsafen.native_contact_list_view;

/**
 * An event for Dart on the native_contact_event channel, sent as JSON: the event's name and, for a tapped
 * contact, the contact.
 */
public class ContactSenderWrapModel<T> {
    private final String event;
    private T data;

    public ContactSenderWrapModel(String event) {
        this.event = event;
    }

    public ContactSenderWrapModel(String event, T data) {
        this(event);
        this.data = data;
    }
}
