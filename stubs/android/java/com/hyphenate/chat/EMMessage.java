// Stand-in for the IM service's message: one message received from the relay, holding its body.
package com.hyphenate.chat;

public class EMMessage {
    private final EMMessageBody body;

    EMMessage(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }
}
