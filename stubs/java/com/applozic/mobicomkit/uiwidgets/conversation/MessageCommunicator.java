package com.applozic.mobicomkit.uiwidgets.conversation;

import com.applozic.mobicomkit.api.conversation.Message;

/** Stand-in for the chat screens' message-change interface (see ConversationUIService). */
public interface MessageCommunicator {
    void updateLatestMessage(Message message, String formattedContactNumber);

    void removeConversation(Message message, String formattedContactNumber);
}
