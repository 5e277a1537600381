/*
 * Event object pairing a message key with any value. Both constructors are private, so instances
 * are made only through newInstance.
 */
package com.obvivex.securitycenter.bean;

public class MessageEvent {
    public static final String MSG_DELETE = "delete";
    public static final String MSG_SELECT = "select";
    public static final String MSG_HIDE_DOT = "hide_dot";
    public static final String MSG_GRANTED_APPS = "granted_apps";

    public String message;
    /**
     * Untyped payload: its actual type depends on the message, and any cast of it is checked only
     * at runtime.
     */
    public Object value;

    private MessageEvent(){}

    private MessageEvent(String message, Object value){
        this.message = message;
        this.value = value;
    }

    @Override
    public String toString() {
        return "MessageEvent{" +
                "message='" + message + '\'' +
                ", value='" + value + '\'' +
                '}';
    }

    public static MessageEvent newInstance(String message, Object value){
        return new MessageEvent(message, value);
    }
}
