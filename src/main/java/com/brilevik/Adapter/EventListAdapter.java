/*
 * Shows one row per EventDetail, and each row holds its own horizontal carousel of artists. Every
 * bind builds a fresh ArtistListAdapter and CarouselLayoutManager for the row. When the context is
 * HomeActivity or EventListActivity, that activity owns a map from event id to the centered artist
 * index. Binding reads the map to restore the carousel position, and the selection listener writes
 * it back, so the position survives recycling. When the inner adapter reports a changed event, the
 * record is replaced in the list and its row is rebound.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.azoft.carousellayoutmanager.CarouselLayoutManager;
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener;
import com.azoft.carousellayoutmanager.CenterScrollListener;
import com.brilevik.Activity.EventListActivity;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Interface.UpdateFavoriate;
import com.brilevik.Interface.UpdateUniversal;
import com.brilevik.Model.EventDetail;
import com.brilevik.R;

import java.util.ArrayList;

public class EventListAdapter extends RecyclerView.Adapter<EventListAdapter.ViewHolder> {
    private final RecyclerView.RecycledViewPool viewPool;
    private ArrayList<EventDetail> mEventList;
    private Context mContext;
    /**
     * Optional callback: only the three-argument constructor sets it, so it stays null after the
     * two-argument one.
     */
    private UpdateUniversal updateUniversal;
    private AQuery aq;

    public EventListAdapter(Context mContext, ArrayList<EventDetail> mEventList) {
        this.mEventList = mEventList;
        this.mContext = mContext;
        aq = new AQuery(mContext);
        viewPool = new RecyclerView.RecycledViewPool();
    }

    public EventListAdapter(Context mContext, ArrayList<EventDetail> mEventList, UpdateUniversal updateUniversal) {
        this.mEventList = mEventList;
        this.mContext = mContext;
        aq = new AQuery(mContext);
        viewPool = new RecyclerView.RecycledViewPool();
        this.updateUniversal = updateUniversal;
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // The callback receives a position and an updated record from the artist adapter, swaps
        // the record into the list and redraws that row. When the list is empty, it notifies the
        // host: EventListActivity refreshes its items, while HomeActivity goes through
        // updateUniversal with 0 as the middle argument.
        ArtistListAdapter artistListAdapter = new ArtistListAdapter(mContext, mEventList.get(position), position, new UpdateFavoriate() {
            @Override
            public void onSuccess(int pos, EventDetail eventDetail) {
                try {
                    mEventList.set(pos, eventDetail);
                    notifyItemChanged(pos);
                    if (mEventList.isEmpty()) {
                        if (mContext instanceof EventListActivity) {
                            ((EventListActivity) mContext).refreshItems();
                        } else if (mContext instanceof HomeActivity) {
                            if (updateUniversal != null) {
                                updateUniversal.onSuccess(pos, 0, eventDetail);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        holder.rvArtist.setAdapter(artistListAdapter);
        holder.rvArtist.setHasFixedSize(true);

        // A horizontal carousel with circular looping off; CarouselZoomPostLayoutListener scales
        // items by their distance from the center.
        final CarouselLayoutManager manager = new CarouselLayoutManager(RecyclerView.HORIZONTAL, false);
        manager.setPostLayoutListener(new CarouselZoomPostLayoutListener());


        if (mContext instanceof HomeActivity) {
            // An event with no entry in the map stays at the first artist.
            if (((HomeActivity) mContext).getHashmap().containsKey(mEventList.get(position).getId())) {
                manager.scrollToPosition(((HomeActivity) mContext).getHashmap().get(mEventList.get(position).getId()));
            }
        } else if (mContext instanceof EventListActivity) {
            if (((EventListActivity) mContext).getHashmap().containsKey(mEventList.get(position).getId())) {
                manager.scrollToPosition(((EventListActivity) mContext).getHashmap().get(mEventList.get(position).getId()));
            }
        }
        // The listener captures this bind's position and stores the centered artist index under
        // that event's id. For example, centering artist 2 stores id→2, and a later bind of the
        // same event scrolls back to 2.
        manager.addOnItemSelectionListener(new CarouselLayoutManager.OnCenterItemSelectionListener() {
            @Override
            public void onCenterItemChanged(int adapterPosition) {
                if (mContext instanceof HomeActivity) {
                    ((HomeActivity) mContext).getHashmap().put(mEventList.get(position).getId(), adapterPosition);
                } else if (mContext instanceof EventListActivity) {
                    ((EventListActivity) mContext).getHashmap().put(mEventList.get(position).getId(), adapterPosition);
                }
            }
        });
        // The layout manager is attached after scrollToPosition has queued the restored index, so
        // the first layout starts at that artist.
        holder.rvArtist.setLayoutManager(manager);
        holder.rvArtist.setAdapter(artistListAdapter);
        // Snaps the carousel so an item settles in the center after scrolling stops. The listener an
        // earlier bind added to this holder is dropped first, so only one snaps.
        holder.rvArtist.clearOnScrollListeners();
        holder.rvArtist.addOnScrollListener(new CenterScrollListener());

    }

    @Override
    public int getItemCount() {
        return mEventList.size();
    }


    @Override
    public long getItemId(int position) {
        // Event ids are numeric strings parsed to long; a non-numeric id throws
        // NumberFormatException here.
        return Long.parseLong(mEventList.get(position).getId());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public RecyclerView rvArtist;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rvArtist = itemView.findViewById(R.id.rv_artist);


        }
    }
}
