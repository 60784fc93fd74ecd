/*
 * Binds a list of DiscoverBud records to cards in a RecyclerView, inflating one
 * layout_discover_buds card per record. Each bind fills in the name, the upcoming event and a
 * remote picture. It then builds a styled genre line from at most three genres, plus a count
 * suffix when there are more than three, drawn as a rounded highlight. A tap on the card starts
 * ConversationActivity with the bud's email and name as extras. The adapter keeps a reference to
 * the caller's list, so changes to that list appear after a notify call.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.applozic.mobicomkit.uiwidgets.conversation.activity.ConversationActivity;
import com.brilevik.Model.DiscoverBud;
import com.brilevik.R;
import com.brilevik.Utility.CoolBackgroundColorSpan;
import com.brilevik.Utility.RoundCornersImageView;
import com.brilevik.Utility.Utility;

import java.util.List;

public class DiscoverBudsListAdapter extends RecyclerView.Adapter<DiscoverBudsListAdapter.MyViewHolder> {

    private Context context;
    private List<DiscoverBud> listDiscoverBud;

    public DiscoverBudsListAdapter(Context context, List<DiscoverBud> listDiscoverBud) {
        this.context = context;
        this.listDiscoverBud = listDiscoverBud;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_discover_buds, parent, false);
        return new MyViewHolder(itemView);
    }

    /**
     * Any exception thrown while binding is printed and swallowed, so the row keeps whatever its
     * views already held from an earlier bind.
     */
    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, final int position) {

        try {
            final DiscoverBud discoverBud = listDiscoverBud.get(position);
            setText(holder.tvFanName, discoverBud.getUserName());
            setText(holder.tvUpcomingShows, discoverBud.getUpcomingEvent());
            setImage(holder.ivFan, discoverBud.getUserImage());
            if (discoverBud.getGenre() != null && !discoverBud.getGenre().isEmpty()) {
                // Past three genres, the suffix is the tv_genre_count string formatted with the
                // leftover count: five genres give 5 - 3 = 2.
                if (discoverBud.getGenre().size() > 3) {
                    holder.tvMoreGenre.setVisibility(View.GONE);
                    setGenre(discoverBud, holder.tvGenres, context.getString(R.string.tv_genre_count, discoverBud.getGenre().size() - 3));
                } else {
                    // Three or fewer genres pass an empty suffix, so the highlight range built in
                    // setTextFan has zero length at the very end of the text.
                    setGenre(discoverBud, holder.tvGenres, "");
                    holder.tvMoreGenre.setVisibility(View.GONE);
                }
            } else {
                // With no genres the line is cleared rather than showing the label alone.
                holder.tvGenres.setText("");
                holder.tvMoreGenre.setVisibility(View.GONE);
            }

            // The lambda captures the record from this bind, so a recycled holder gets a fresh
            // listener pointing at its new record.
            holder.cvShowBuds.setOnClickListener(view -> openChat(discoverBud));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns before building the intent when Utility.buttonClickTime() is false. The email is
     * sent as the conversation's userId, and takeOrder is always true.
     */
    private void openChat(DiscoverBud discoverBudPass) {
        if (!Utility.buttonClickTime()) {
            return;
        }
        try {
            Intent i = new Intent(context, ConversationActivity.class);
            i.putExtra("userId", discoverBudPass.getEmail());
            i.putExtra("displayName", discoverBudPass.getUserName());
            i.putExtra("takeOrder", true);
            context.startActivity(i);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Joins the first one, two or three genres with commas, then adds a space and the suffix. It
     * passes the suffix length so setTextFan can style just that tail. Example: [Rock, Jazz, Pop,
     * Folk] gives "Rock, Jazz, Pop " followed by the count text. An empty list matches no branch
     * and leaves the view unchanged.
     */
    private void setGenre(DiscoverBud discoverBud, TextView tvGenres, String withOthers) {
        if (discoverBud.getGenre().size() > 2) {
            setTextFan(tvGenres, discoverBud.getGenre().get(0) + ", " + discoverBud.getGenre().get(1) + ", " + discoverBud.getGenre().get(2) + " " + withOthers, withOthers.length());
        } else if (discoverBud.getGenre().size() > 1) {
            setTextFan(tvGenres, discoverBud.getGenre().get(0) + ", " + discoverBud.getGenre().get(1) + " " + withOthers, withOthers.length());
        } else if (discoverBud.getGenre().size() == 1) {
            setTextFan(tvGenres, discoverBud.getGenre().get(0) + " " + withOthers, withOthers.length());
        }
    }

    @Override
    public int getItemCount() {
        return listDiscoverBud.size();
    }

    //----Set Image of the User-----//
    private void setImage(RoundCornersImageView ivFan, String userImage) {
        if (userImage.isEmpty()) {
            ivFan.setImageResource(0);
        } else {
            AQuery aq = new AQuery(context);
            aq.id(ivFan).image(userImage, true, true, 300, 0);
        }
    }

    //----Set Text for the user details----//
    private void setText(TextView textView, String text) {
        if (text != null && !text.isEmpty()) {
            textView.setText(text);
        } else {
            textView.setText("");
        }
    }

    /**
     * Puts the txt_Shared_Music_Preference_with_colon label and a space in front of the text, then
     * layers spans. Characters 0 to 24 take FanTextAppearance and 25 to the end take
     * FanTextAppearance1. The last onlySize characters also get FanTextAppearance2 and a
     * CoolBackgroundColorSpan. The fixed offsets require the label to be at least 25 characters
     * long, or setSpan throws.
     */
    private void setTextFan(TextView textView, String text, int onlySize) {
        if (text != null && !text.isEmpty()) {
            String txtFan = context.getString(R.string.txt_Shared_Music_Preference_with_colon) + " " + text;
            SpannableString spannableString = new SpannableString(txtFan);
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.FanTextAppearance), 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.FanTextAppearance1), 25, txtFan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (onlySize >= 0) {
                // The tail range runs from length minus onlySize to length: a 3-character suffix
                // in a 40-character string covers 37 to 40.
                spannableString.setSpan(new TextAppearanceSpan(context, R.style.FanTextAppearance2), txtFan.length() - onlySize, txtFan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new CoolBackgroundColorSpan(context.getResources().getColor(R.color.colorBgGenreSB), context.getResources().getColor(R.color.app_green), 100f, 15f, 15f, 15f), txtFan.length() - onlySize, txtFan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(spannableString);
        } else {
            String txtFan = context.getString(R.string.txt_Shared_Music_Preference_with_colon);
            SpannableString spannableString = new SpannableString(txtFan);
            spannableString.setSpan(new TextAppearanceSpan(context, R.style.FanTextAppearance), 0, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(spannableString);
        }

    }

    /**
     * Caches each card's views once, when the card is inflated, so binds do not search the view
     * tree again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RoundCornersImageView ivFan;
        private TextView tvFanName, tvUpcomingShows, tvGenres, tvMoreGenre;
        private LinearLayout layout;
        private CardView cvShowBuds;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivFan = itemView.findViewById(R.id.iv_fan);
            tvFanName = itemView.findViewById(R.id.tv_fan_name);
            tvUpcomingShows = itemView.findViewById(R.id.tv_upcoming_shows);
            tvGenres = itemView.findViewById(R.id.tv_genres);
            tvMoreGenre = itemView.findViewById(R.id.tv_more_genre);
            cvShowBuds = itemView.findViewById(R.id.cv_show_buds);
        }

    }

}
