package com.applozic.mobicomkit.broadcast;

import android.content.IntentFilter;

/**
 * Stand-in for the chat SDK's local broadcasts of chat changes. The chat server is not here, so
 * none are sent; the filter names the one action the chat screens would listen for.
 */
public class BroadcastService {
    public static final String ACTION_CHAT_UPDATE = "com.applozic.mobicomkit.CHAT_UPDATE";

    public static IntentFilter getIntentFilter() {
        return new IntentFilter(ACTION_CHAT_UPDATE);
    }
}
