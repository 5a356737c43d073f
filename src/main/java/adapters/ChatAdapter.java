/*
 * Shows chat messages in a list view. getView reuses or inflates a row, fills in the message's
 * time and text, aligns the row by sender, and styles the text by read state and sender.
 */
package adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrovan.android13.R;

import java.util.ArrayList;

import model.ChatMessage;

/**
 * The feedback chat, newest first: the user's own messages on the right, replies on the left,
 * unread ones in bold.
 */
public class ChatAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Held by reference, not copied, so a caller that changes this list must call
     * notifyDataSetChanged.
     */
    private final ArrayList<ChatMessage> messages;

    public ChatAdapter(Context context, ArrayList<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id moves to another message when messages are
        // inserted above it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the styling of its previous message, so every property below is set
        // again on each call.
        LinearLayout row = (LinearLayout) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.feedback_chat_item, parent, false));
        ChatMessage message = getItem(position);
        // Type 0 marks the user's own message; any other type counts as a reply.
        boolean own = message.type == 0;
        row.setGravity(own ? Gravity.END : Gravity.START);
        ((TextView) row.findViewById(R.id.feedback_chat_time)).setText(message.time);
        TextView content = row.findViewById(R.id.feedback_chat_content);
        content.setText(message.content);
        content.setTypeface(null, message.read ? Typeface.NORMAL : Typeface.BOLD);
        content.setBackgroundResource(own ? R.color.feedback_own_message : R.color.feedback_reply_message);
        return row;
    }
}
