// Stand-in for the chat SDK (not served by any registry): one chat message.
package com.moor.imkf.model.entity;

public class FromToMessage {
    /** "0" sent by the user, "1" received from the service desk. */
    public String userType = "0";
    /** "0" text, "2" voice. */
    public String msgType = "0";
    /** The text, or for a voice message its length in seconds. */
    public String message;
    /** The service desk of the conversation. */
    public String peerId;
}
