package com.raldador.templatesdk.re.core;

/**
 * A template that can't be rendered into views.
 */
public class RenderException extends Exception {

    public RenderException(String message) {
        super(message);
    }

    public RenderException(String message, Throwable cause) {
        super(message, cause);
    }
}
