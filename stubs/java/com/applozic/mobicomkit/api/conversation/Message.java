package com.applozic.mobicomkit.api.conversation;

/**
 * Stand-in for a chat message. The chat server is not here, so no messages are exchanged; the
 * type only appears in the chat callbacks' signatures.
 */
public class Message {
}
