/*
 * Parsed reply with three independent fields, filled only by reflection. Any key missing from the
 * JSON leaves its field null, so check status before reading the contents or the message.
 */
package com.mobile.viting.response;

import com.mobile.viting.model.Message;
import com.mobile.viting.model.MessageContent;

import java.util.ArrayList;

/**
 * messageContentList reply: status 1 when the user holds the message item, one page of
 * contents and the conversation itself.
 */
public class MessageContentListResponse {
    private Integer status;
    private ArrayList<MessageContent> messageContentList;
    private Message message;

    public Integer getStatus() {
        return status;
    }

    public ArrayList<MessageContent> getMessageContentList() {
        return messageContentList;
    }

    public Message getMessage() {
        return message;
    }
}
