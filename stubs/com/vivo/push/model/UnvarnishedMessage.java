// Stand-in for vivo push's pass-through message.
package com.vivo.push.model;

import java.io.Serializable;

public class UnvarnishedMessage implements Serializable {

    private final String tragetContent;
    private final String message;

    public UnvarnishedMessage(String tragetContent, String message) {
        this.tragetContent = tragetContent;
        this.message = message;
    }

    /** The target content (the name is spelt as callers use it). */
    public String getTragetContent() {
        return tragetContent;
    }

    public String getMessage() {
        return message;
    }
}
