package com.applozic.mobicomkit.uiwidgets.conversation.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the chat SDK's conversation screen: a plain screen naming the chat partner (extra
 * "displayName", else "userId") or group (extra "groupName"). The chat server is not here, so it
 * shows no messages.
 */
public class ConversationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String partner = getIntent().getStringExtra("displayName");
        if (partner == null) {
            partner = getIntent().getStringExtra("userId");
        }
        if (partner == null) {
            partner = getIntent().getStringExtra("groupName");
        }
        TextView view = new TextView(this);
        view.setText(partner);
        setTitle(partner);
        setContentView(view);
    }
}
