package helpers;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import model.ChatMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedbackUtils {
    /**
     * The id the feedback server knows this install by, made once and kept in prefs "cache".
     */
    public static String getUid(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("cache", Context.MODE_PRIVATE);
        String uid = preferences.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            // commit writes before returning, so a later call finds the same id.
            preferences.edit().putString("uid", uid).commit();
        }
        return uid;
    }

    public static JSONArray toJsonArray(ArrayList messages) {
        JSONArray array = new JSONArray();
        try {
            for (Object item : messages) {
                // Every item must be a ChatMessage, or the cast throws.
                ChatMessage message = (ChatMessage) item;
                array.put(new JSONObject().put("time", message.time).put("content", message.content)
                        .put("type", message.type).put("read", message.read).put("timestamp", message.timestamp));
            }
        } catch (JSONException e) {
            // A JSON error stops the loop, and the items put before it are returned.
            e.printStackTrace();
        }
        return array;
    }

    /**
     * Reads the chat file back; an entry without a type or read flag is an unread reply.
     */
    public static List<ChatMessage> parseChatData(String data) {
        List<ChatMessage> messages = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(data);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                ChatMessage message = new ChatMessage();
                message.time = item.optString("time");
                message.content = item.optString("content");
                // Missing time and content become empty strings, type becomes 1, read becomes
                // false and timestamp becomes 0.
                message.type = item.optInt("type", 1);
                message.read = item.optBoolean("read", false);
                message.timestamp = item.optLong("timestamp");
                messages.add(message);
            }
        } catch (JSONException e) {
            // Bad JSON gives the messages read before the error, or an empty list.
            e.printStackTrace();
        }
        return messages;
    }

    /**
     * The server's replies, newest first, carry only time, content and timestamp: they come in as
     * unread replies.
     */
    public static List<ChatMessage> parseMessages(String data) {
        // The parsing is the same as for the chat file, and the server's newest-first order is
        // kept.
        return parseChatData(data);
    }

    private FeedbackUtils() {
    }
}
