// Stand-in for the QuickBlox SDK's QBChatMessage (com.quickblox.chat.model): a chat message body with
// its custom properties and the sender's QuickBlox id (set when it is sent).
package com.quickblox.chat.model;

import java.util.HashMap;
import java.util.Map;

public class QBChatMessage {

    private String body;
    private Integer senderId;
    private final Map<String, String> properties = new HashMap<>();

    public QBChatMessage() {
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setProperty(String name, String value) {
        properties.put(name, value);
    }

    public Integer getSenderId() {
        return senderId;
    }

    public void setSenderId(Integer senderId) {
        this.senderId = senderId;
    }
}
