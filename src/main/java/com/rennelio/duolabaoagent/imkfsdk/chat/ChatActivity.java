/*
 * The customer-service conversation with the desk of the "PeerId" extra: every message the chat SDK
 * holds with it, oldest first, and a field that sends typed text to it. Messages from the service
 * desk sit on the left, the user's on the right; a voice message shows as a VoiceAnimImageView
 * bubble with its length.
 */
package com.rennelio.duolabaoagent.imkfsdk.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.moor.imkf.IMChatManager;
import com.moor.imkf.model.entity.FromToMessage;
import com.rennelio.duolabaoagent.R;
import com.rennelio.duolabaoagent.activity.BaseActivity2;
import com.rennelio.duolabaoagent.imkfsdk.view.VoiceAnimImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Every message shown, in the order loaded and then sent; the adapter reads this list
     * directly.
     */
    List<FromToMessage> messages = new ArrayList<>();
    MessageAdapter adapter = new MessageAdapter();
    EditText input;
    String peerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        ((TextView) findViewById(R.id.title_text_center)).setText("小二客服");
        findViewById(R.id.title_iv_left).setOnClickListener(this);
        findViewById(R.id.chat_send).setOnClickListener(this);
        input = (EditText) findViewById(R.id.chat_input);
        peerId = getIntent().getStringExtra("PeerId");
        // Asks the chat SDK for page 1, 2, 3 and so on, appending each page until the first empty
        // one; the ListView gets its adapter only after the loop ends.
        for (int page = 1; ; page++) {
            List<FromToMessage> pageMessages = IMChatManager.getInstance().getMessages(peerId, page);
            if (pageMessages.isEmpty()) {
                break;
            }
            messages.addAll(pageMessages);
        }
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Only two views listen here: the back arrow closes the screen, and any other click is
        // treated as the send button.
        if (v.getId() == R.id.title_iv_left) {
            finish();
        } else if (!TextUtils.isEmpty(input.getText().toString().trim())) {
            // The trim only decides whether to send; the text goes out untrimmed, and the message
            // object the SDK returns is appended so it shows at once.
            messages.add(IMChatManager.getInstance().sendMessage(input.getText().toString(), peerId));
            input.setText("");
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each FromToMessage into a recycled chat_message_item row, whose root must be a
     * LinearLayout for the gravity cast below.
     */
    class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions serve as ids; this works because messages are only ever appended to the
            // end.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(ChatActivity.this, R.layout.chat_message_item, null);
            }
            FromToMessage message = messages.get(position);
            // A userType of "1" puts the bubble on the left with the incoming background; any
            // other value is drawn as the user's own message.
            boolean fromDesk = "1".equals(message.userType);
            // Rows are recycled, so on every bind both the text view and the voice view get their
            // visibility, side and content set again.
            boolean voice = "2".equals(message.msgType);
            ((LinearLayout) convertView).setGravity(fromDesk ? Gravity.LEFT : Gravity.RIGHT);
            TextView textView = (TextView) convertView.findViewById(R.id.chat_text);
            textView.setVisibility(voice ? View.GONE : View.VISIBLE);
            textView.setBackgroundResource(fromDesk ? R.drawable.kf_chatfrom_bg_normal : R.drawable.kf_chatto_bg_normal);
            textView.setText(message.message);
            VoiceAnimImageView voiceView = (VoiceAnimImageView) convertView.findViewById(R.id.chat_voice);
            voiceView.setVisibility(voice ? View.VISIBLE : View.GONE);
            voiceView.setVoiceFrom(fromDesk);
            voiceView.resetBackground();
            // On voice rows the message text is the length; a message of 5 shows as 5".
            voiceView.setText(message.message + "\"");
            return convertView;
        }
    }
}
