package model;

/**
 * One entry of the feedback chat: type 0 is the user's own message, any other type a reply.
 */
public class ChatMessage {
    /**
     * Fields start unset: strings null, type 0 and read false.
     */
    public String time;
    public String content;
    public int type;
    public boolean read;
    public long timestamp;
}
