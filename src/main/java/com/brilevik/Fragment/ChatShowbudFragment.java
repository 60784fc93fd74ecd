/*
 * Shows a plain chat screen: onCreateView inflates the layout, keeps the root view and stores the
 * context through init, with no listeners, data loading or other state set up.
 */
package com.brilevik.Fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brilevik.R;

public class ChatShowbudFragment extends Fragment {

    private Context mContext;
    View rootView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_chat_buds, container, false);
        init();
        return rootView;
    }

    private void init() {
        mContext = getContext();

    }
}
