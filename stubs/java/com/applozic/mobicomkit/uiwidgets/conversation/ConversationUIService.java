package com.applozic.mobicomkit.uiwidgets.conversation;

import androidx.fragment.app.FragmentActivity;

import com.applozic.mobicomkit.api.conversation.Message;
import com.applozic.mobicomkit.uiwidgets.conversation.fragment.MobiComQuickConversationFragment;

/**
 * Stand-in for the chat SDK's helper behind the conversation list. The stand-in list is a plain
 * screen with no contact picker and no messages (the chat server is not here), so there is
 * nothing to start or update.
 */
public class ConversationUIService {
    public ConversationUIService(FragmentActivity activity, MobiComQuickConversationFragment fragment) {
    }

    public void startContactActivityForResult() {
    }

    public void updateLatestMessage(Message message, String formattedContactNumber) {
    }

    public void removeConversation(Message message, String formattedContactNumber) {
    }
}
