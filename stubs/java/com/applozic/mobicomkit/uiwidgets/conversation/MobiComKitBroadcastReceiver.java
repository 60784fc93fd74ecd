package com.applozic.mobicomkit.uiwidgets.conversation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.applozic.mobicomkit.uiwidgets.conversation.fragment.MobiComQuickConversationFragment;

/**
 * Stand-in for the receiver that brings chat broadcasts to the conversation list. No chat
 * broadcasts are sent here (see broadcast.BroadcastService), so there is nothing to bring.
 */
public class MobiComKitBroadcastReceiver extends BroadcastReceiver {
    public MobiComKitBroadcastReceiver(FragmentActivity activity, MobiComQuickConversationFragment fragment) {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
