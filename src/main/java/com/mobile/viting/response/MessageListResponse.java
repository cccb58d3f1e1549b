/*
 * Parsed reply with no setters. A missing messageList key leaves null rather than an empty list.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.Message;

import java.util.ArrayList;

/**
 * messageList reply: one page of conversations.
 */
public class MessageListResponse {
    private ArrayList<Message> messageList;

    public ArrayList<Message> getMessageList() {
        return messageList;
    }
}
