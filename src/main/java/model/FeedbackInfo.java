package model;

/**
 * The fields of one feedback as it is sent to the feedback server; image is a Base64 JPEG.
 */
public class FeedbackInfo {
    /**
     * Every field is a string and stays null until filled, even the version code.
     */
    public String uid;
    public String feedbackType;
    public String content;
    public String email;
    public String phoneModel;
    public String androidVersion;
    public String country;
    public String operator;
    public String image;
    public String screenshot;
    public String productName;
    public String productVersion;
    public String productVersionCode;
}
