/*
 * Shows a list of Notification items in a RecyclerView, colored by login type, and lets the user
 * accept or reject requests. Binding fills in the title, time and cover image. Items of
 * notification type "1" get an accept/reject row and open EventDetailsActivity for a result
 * through NotificationActivity. Tapping accept or reject goes through clickEvent, which shows a
 * confirmation dialog with this adapter as its UpdateUniversal listener; onSuccess then runs
 * acceptReject, which posts the choice and on success removes the item from the list. The context
 * is cast to NotificationActivity on both of those paths, so it has to be one.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Activity.EventDetailsActivity;
import com.brilevik.Activity.NotificationActivity;
import com.brilevik.Constant.API;
import com.brilevik.Constant.OTHER;
import com.brilevik.CustomView.CustomTextView;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Interface.UpdateUniversal;
import com.brilevik.Model.Notification;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.RoundCornersImageView;
import com.brilevik.Utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> implements UpdateUniversal {
    /**
     * Backing list held by reference from the caller; acceptReject removes entries from it
     * directly, so the caller's list shrinks too.
     */
    private ArrayList<Notification> notificationList;
    private Context mContext;
    /**
     * 1 selects the user color scheme in ViewHolder; any other value selects the other scheme.
     */
    private int mLoginType;
    /**
     * Inner (non-static) class so it can read mLoginType and mContext. Colors are applied once,
     * when the holder is created, which stays correct across recycling because mLoginType is only
     * assigned in the constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle,txtTime;
        RoundCornersImageView imvCover;
        RoundCornersImageView imvDefault;
        CardView card;
        RelativeLayout rlAcceptReject;
        CustomTextView txtAccept, txtReject;
        public ViewHolder(View itemView) {
            super(itemView);

            txtTitle = itemView.findViewById(R.id.txt_title);
            txtTime = itemView.findViewById(R.id.txt_time);
            imvCover = itemView.findViewById(R.id.imv_cover);
            imvDefault = itemView.findViewById(R.id.imv_default);
            card = itemView.findViewById(R.id.card);
            txtAccept = itemView.findViewById(R.id.txt_accept);
            txtReject = itemView.findViewById(R.id.txt_reject);
            rlAcceptReject = itemView.findViewById(R.id.rl_accept_reject);
            if (mLoginType == 1) {
                imvDefault.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corner_black));
                txtTitle.setTextColor(mContext.getResources().getColor(R.color.colorTextNotiUser));
                txtTime.setTextColor(mContext.getResources().getColor(R.color.bottom_icon_color_user));
                card.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary));
            } else {
                imvDefault.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corner_other));
                txtTitle.setTextColor(mContext.getResources().getColor(R.color.colorTextNotiOther));
                txtTime.setTextColor(mContext.getResources().getColor(R.color.edit_profile_bg_other));
                card.setCardBackgroundColor(mContext.getResources().getColor(R.color.colorPrimary_other));
            }

        }

    }

    public NotificationListAdapter(Context context, ArrayList<Notification> eventList, int LoginType) {
        this.notificationList = eventList;
        this.mContext = context;
        this.mLoginType = LoginType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Notification notification = notificationList.get(position);
        setTextData(holder.txtTitle, notification.getMsg());
        // The formatted creation time, like the message, falls back to the na string through
        // setTextData when it is empty.
        setTextData(holder.txtTime, Utility.convertDate(notification.getCreated_at()));
        setImage(holder.imvCover, notification.getUserImage());
        // Only type "1" notifications, compared case-insensitively, carry the accept/reject row;
        // other rows use GONE so the row takes no space.
        if (notification.getNotificationType().equalsIgnoreCase("1")) {
            holder.rlAcceptReject.setVisibility(View.VISIBLE);
        } else {
            holder.rlAcceptReject.setVisibility(View.GONE);
        }
        // Listeners are reset on every bind because holders are recycled, and they capture the
        // position and notification of this bind. Status 1 means accept and 2 means reject.
        holder.txtAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent(position, notification, 1);
            }
        });
        holder.txtReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickEvent(position, notification, 2);
            }
        });
        // The whole row opens event details only for type "1"; taps on other rows do nothing. It
        // needs a network connection and Utility.buttonClickTime() returning true. The result
        // returns to NotificationActivity under OTHER.NOTIFICATION_CALLBACK, carrying the event
        // id, the notification, its position and eventType 2.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (notification.getNotificationType().equalsIgnoreCase("1")) {
                    if (Utility.isNetworkAvailable(mContext)) {
                        if (Utility.buttonClickTime()) {
                            Intent intent = new Intent(mContext, EventDetailsActivity.class);
                            intent.putExtra("eventId", notification.getTableId());
                            intent.putExtra("notification", notification);
                            intent.putExtra("position", position);
                            intent.putExtra("eventType", 2);
                        ((NotificationActivity) mContext).startActivityForResult(intent, OTHER.NOTIFICATION_CALLBACK);
                        }
                    } else {
                        Toast.makeText(mContext, R.string.check_network, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }
    private void setImage(RoundCornersImageView imvCover, String image) {
        // An empty URL clears the image with resource 0. Otherwise AQuery loads it with memory and
        // file caching and a target width of 300.
        if (image.isEmpty()) {
            imvCover.setImageResource(0);
        } else {
            AQuery aq = new AQuery(mContext);
            aq.id(imvCover).image(image, true, true, 300, 0);

        }
    }
    /**
     * Shows txtData, or the na string when it is empty, so no field is left blank.
     */
    private void setTextData(View view, String txtData) {
        if (!txtData.isEmpty()) {
            ((TextView) view).setText(txtData);
        } else {
            ((TextView) view).setText(mContext.getString(R.string.na));
        }
    }

    @Override
    public int getItemCount() {
        return notificationList.size();
    }


    /**
     * Builds the dialog text. For event_status 1 the button label is the accept string, otherwise
     * the reject string, and the message formats accept_reject_msg with that label in lower case.
     * The dialog receives the notification, this adapter, the position and the status so that they
     * come back through onSuccess. Without a network connection only a toast is shown.
     */
    private void clickEvent(int position, Notification notification, int event_status) {
        if (Utility.isNetworkAvailable(mContext)) {
            String title = mContext.getString(R.string.request);
            String msg = event_status == 1 ? mContext.getString(R.string.accept) : mContext.getString(R.string.reject);
            String message = mContext.getResources().getString(R.string.accept_reject_msg, msg.toLowerCase());
            Utility.showDialog(mContext, title, message, msg, notification, this, position, event_status);
        } else {
            Utility.showToast(mContext, mContext.getResources().getString(R.string.check_network));
        }
    }

    /**
     * Shows a loader, then posts notificationId, status and two time fields with the token to
     * ACCEPT_REJECT_EVENT_REQUEST. The loader is dismissed in every callback and in both catch
     * blocks, so each path that shows it also closes it.
     */
    private void acceptReject(Notification notification, int position, int eventStatus) {
        final MyLoading_User myLoading_user = new MyLoading_User(mContext);
        myLoading_user.show("", 2);
        try {
            JSONObject object = new JSONObject();
            object.put("notificationId", notification.getNotificationId());
            object.put("status", eventStatus);


            //GMT time
            Calendar gmtCal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            // getTimeInMillis counts milliseconds since the epoch and does not depend on the
            // calendar's time zone. The same value is sent as a string in both time fields, e.g.
            // 123456 becomes "123456".
            long milliseconds = gmtCal.getTimeInMillis();
            System.out.println("Time " + milliseconds);

            object.put("currentDateTime", "" + milliseconds);
            object.put("currentTime", "" + milliseconds);


            API_Call api_call = new API_Call(mContext);
            api_call.post_json_with_token(API.ACCEPT_REJECT_EVENT_REQUEST, object, new Aquery_RequestCallback() {

                @Override
                public void onSuccess(JSONObject response, String message, String code) {
                    // Removes the item at the position captured at bind time and redraws the whole
                    // list. When the last item is gone, NotificationActivity.refreshItems is
                    // called to reload.
                    notificationList.remove(position);
                    notifyDataSetChanged();
                    if (notificationList.size() == 0) {
                        ((NotificationActivity) mContext).refreshItems();
                    }
                    myLoading_user.dismiss();
                }

                @Override
                public void onError(String errormsg, String type) {
                    // Errors and failures leave the item in the list and only show the message.
                    Utility.showToast(mContext,errormsg);
                    myLoading_user.dismiss();
                }

                @Override
                public void onFailed(String errormsg, String type) {
                    Utility.showToast(mContext,errormsg);
                    myLoading_user.dismiss();
                }

                @Override
                public void onToken_expire(String errormsg, String type) {
                    // Expired token and admin block show the same alert, passing the stored
                    // USER_LOGIN_TYPE preference.
                    myLoading_user.dismiss();
                    Utility.showAlert_token_expire(mContext,mContext.getString(R.string.txt_alert),errormsg,Utility.getSharedPreferencesInteger(mContext,"USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String errormsg, String type) {
                    myLoading_user.dismiss();
                    Utility.showAlert_token_expire(mContext,mContext.getString(R.string.txt_alert),errormsg,Utility.getSharedPreferencesInteger(mContext,"USER_LOGIN_TYPE"));
                }
            });

        } catch (NullPointerException e) {
            myLoading_user.dismiss();
            e.printStackTrace();
        } catch (JSONException e) {
            myLoading_user.dismiss();
            e.printStackTrace();
        }

    }

    /**
     * UpdateUniversal callback: the object is cast back to Notification, and the request is sent
     * with the position and status that were handed to the dialog.
     */
    @Override
    public void onSuccess(int position, int eventStatus, Object object) {
        Notification notification = (Notification) object;
        acceptReject(notification, position, eventStatus);
    }
}
