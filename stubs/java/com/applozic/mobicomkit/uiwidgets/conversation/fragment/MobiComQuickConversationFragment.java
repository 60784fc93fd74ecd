package com.applozic.mobicomkit.uiwidgets.conversation.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the chat SDK's conversation list: a plain screen titled "Conversations". The chat
 * server is not here, so the list is empty.
 */
public class MobiComQuickConversationFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setText("Conversations");
        return view;
    }
}
