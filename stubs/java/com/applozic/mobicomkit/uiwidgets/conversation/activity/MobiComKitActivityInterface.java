package com.applozic.mobicomkit.uiwidgets.conversation.activity;

import android.view.View;

import com.applozic.mobicomkit.uiwidgets.conversation.fragment.ConversationFragment;
import com.applozic.mobicommons.people.channel.Channel;
import com.applozic.mobicommons.people.contact.Contact;

/** Stand-in for the interface a host activity of the chat screens implements. */
public interface MobiComKitActivityInterface {
    void onQuickConversationFragmentItemClick(View view, Contact contact, Channel channel, Integer conversationId, String searchString);

    void startContactActivityForResult();

    void addFragment(ConversationFragment fragment);

    void showErrorMessageView(String message);

    void retry();

    int getRetryCount();
}
