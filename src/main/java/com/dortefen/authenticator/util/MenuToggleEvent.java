package com.dortefen.authenticator.util;

/** Posted on the default EventBus to toggle the verify screen's sliding menu. */
public class MenuToggleEvent {
    private final String mMessage;

    public MenuToggleEvent(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
