/*
 * Wraps a single ConversationItem that Jackson fills from JSON, dropping any keys the class does
 * not declare; toString prints the nested conversation.
 */
package com.renbezo.mea.modules.chat.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatDialogCreateNewConversationAndSendMessageResponse implements Serializable {
    /**
     * Null until Jackson or setConversation fills it; no code here checks for a missing key.
     */
    private ConversationItem conversation;

    public ConversationItem getConversation() {
        return conversation;
    }

    public void setConversation(ConversationItem conversation) {
        this.conversation = conversation;
    }

    @Override
    public String toString() {
        return "ChatDialogCreateNewConversationAndSendMessageResponse{" +
                "conversation=" + conversation +
                '}';
    }
}
