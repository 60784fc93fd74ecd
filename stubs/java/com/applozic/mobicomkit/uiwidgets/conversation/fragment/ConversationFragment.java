package com.applozic.mobicomkit.uiwidgets.conversation.fragment;

import androidx.fragment.app.Fragment;

/** Stand-in for the chat SDK's conversation fragment; only its type is used (see activity.ConversationActivity). */
public class ConversationFragment extends Fragment {
}
