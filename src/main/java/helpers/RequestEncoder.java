package helpers;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class RequestEncoder {
    /**
     * The form body of the feedback POST: the JSON travels URL-encoded in the one field "data".
     */
    public static String encode(String json) throws UnsupportedEncodingException {
        // Form encoding turns a space into '+'. UTF-8 is always supported, so the exception does
        // not occur in practice.
        return "data=" + URLEncoder.encode(json, "UTF-8");
    }

    private RequestEncoder() {
    }
}
