package com.raldador.templatesdk.re.core;

/**
 * A template node that can't become a component node (bad json, missing id or type).
 */
public class NodeException extends Exception {

    public NodeException(String message) {
        super(message);
    }

    public NodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
