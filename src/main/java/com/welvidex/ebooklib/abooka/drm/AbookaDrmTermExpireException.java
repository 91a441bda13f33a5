package com.welvidex.ebooklib.abooka.drm;

public class AbookaDrmTermExpireException extends RuntimeException {
    private static final long serialVersionUID = 5067828119597732075L;
    private String message = "";
    /**
     * getMessage returns exactly this text, including null when null is passed.
     */
    public AbookaDrmTermExpireException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
