package com.renbezo.mea.modules.chat.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The reply to a sent message, {"message":{...}}: the stored message with its sender and creation
 * time. ignoreUnknown makes every other field get skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatDialogSendMessageResponse implements Serializable {
    private ChatMessage message;

    public ChatMessage getMessage() {
        return message;
    }

    public void setMessage(ChatMessage message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ChatDialogSendMessageResponse{" +
                "message=" + message +
                '}';
    }
}
