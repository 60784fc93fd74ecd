/*
 * Renders a horizontal strip of festival date chips and highlights the chip whose index matches a
 * static selection kept on the host activity (HomeActivity or FestivalActivity). Because every
 * bind reads that static field, the highlight survives the adapter being rebuilt. On a click with
 * network available, the clicked position is written back to that field and reported with its item
 * to the UpdateAccount listener. The whole list is then rebound so the highlight moves.
 */
package com.brilevik.festival.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brilevik.Activity.HomeActivity;
import com.brilevik.Interface.UpdateAccount;
import com.brilevik.R;
import com.brilevik.Utility.Utility;
import com.brilevik.festival.activity.FestivalActivity;
import com.brilevik.festival.model.FestivalDates;

import java.util.ArrayList;

public class FestivalDatesAdapter extends RecyclerView.Adapter<FestivalDatesAdapter.ViewHolder> {

private ArrayList<FestivalDates> arrayList;
private Context mContext;
private UpdateAccount dateListener;
/**
 * Starts at 0, the first chip; it is overwritten in each bind only when the context is one of the
 * two activities, so under any other host the first chip stays highlighted.
 */
private int selectedPos = 0;

public FestivalDatesAdapter(Context mContext, ArrayList<FestivalDates> arrayList, UpdateAccount dateListener) {
this.mContext = mContext;
this.arrayList = arrayList;
this.dateListener = dateListener;
}

@NonNull
@Override
public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_dates_view, viewGroup, false);
return new ViewHolder(view);
}

@Override
public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
final FestivalDates festivalDates = arrayList.get(position);

// Read again on every bind so a click on any row, or from another adapter on the same host, shows
// up once rows are rebound.
if (mContext instanceof HomeActivity) {
   selectedPos = HomeActivity.sSelectedValue;
}
if (mContext instanceof FestivalActivity) {
   selectedPos = FestivalActivity.sSelectedValue;
}

// Both branches set the same texts; only the background differs, and the null background clears
// the green line from a recycled row that was highlighted before.
if (selectedPos == position) {
   viewHolder.llRoot.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_green_line));
   viewHolder.tvDateTitle.setText(festivalDates.getHeading());
   viewHolder.tvDateSubTitle.setText(festivalDates.getSubHeading());
} else {
   viewHolder.llRoot.setBackgroundDrawable(null);
   viewHolder.tvDateTitle.setText(festivalDates.getHeading());
   viewHolder.tvDateSubTitle.setText(festivalDates.getSubHeading());
}
viewHolder.llRoot.setOnClickListener(new View.OnClickListener() {
   @Override
   public void onClick(View view) {
      // An offline click changes nothing: the selection, the listener call and the rebind are all
      // skipped.
      if (!Utility.isNetworkAvailable(mContext)) {
         Utility.showInternetToast(mContext);
      } else {
         if (mContext instanceof HomeActivity) {
            HomeActivity.sSelectedValue = position;
         }
         if (mContext instanceof FestivalActivity) {
            FestivalActivity.sSelectedValue = position;
         }
         // The listener runs before the rebind, and the position is the one captured when this row
         // was bound.
         dateListener.onSuccess(position, festivalDates);
         // A full refresh is needed because the previously highlighted row must also lose its
         // background, not just the clicked one.
         notifyDataSetChanged();
      }
   }
});
}

@Override
public int getItemCount() {
return arrayList.size();
}

public class ViewHolder extends RecyclerView.ViewHolder {
TextView tvDateSubTitle, tvDateTitle;
LinearLayout llRoot;

public ViewHolder(View v) {
   super(v);
   tvDateSubTitle = v.findViewById(R.id.tv_date_sub_title);
   tvDateTitle = v.findViewById(R.id.tv_date_title);
   llRoot = v.findViewById(R.id.ll_root);
}
}
}
