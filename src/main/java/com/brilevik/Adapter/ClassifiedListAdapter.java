/*
 * Binds classified ads to rows whose layout and buttons depend on a numeric mode (1, 2 or 3) and
 * on which screen hosts the adapter, found by checking the Context's class. Tapping a row opens a
 * detail or request screen. The request button either asks the server to record a request on the
 * ad (home screen) or switches the ad active or inactive (my-classifieds screen), each after a
 * confirmation dialog. Server replies change the ad object in the list and rebind that row. An ad
 * reported unavailable is removed, and an emptied list is reported to the caller's callback.
 */
package com.brilevik.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.androidquery.AQuery;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Activity.ArtistVenueAboutActivity;
import com.brilevik.Activity.ClassifiedDetailActivity;
import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Activity.MyClassifiedActivity;
import com.brilevik.Activity.MyClassifiedRequestActivity;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Interface.UpdateUniversal;
import com.brilevik.Model.Classified;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.RoundCornersImageView;
import com.brilevik.Utility.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassifiedListAdapter extends RecyclerView.Adapter<ClassifiedListAdapter.ViewHolder> implements UpdateUniversal {
    private ArrayList<Classified> classifiedList;
    private Context mContext;
    /**
     * The mode fixes the row layout and which buttons show. In mode 2 the request layout is used
     * and an empty genre is hidden. Mode 1 offers activate or deactivate and hides email. Mode 3
     * offers the request button and more info.
     */
    private final int status;
    /**
     * Receives onSuccess(0, 0, null) when removing an unavailable ad leaves the list empty. Only
     * the four-argument constructor sets it.
     */
    private UpdateUniversal updateUniversal;

    public ClassifiedListAdapter(Context context, ArrayList<Classified> classifiedList, int status, UpdateUniversal updateUniversal) {
        this.classifiedList = classifiedList;
        this.mContext = context;
        this.status = status;
        this.updateUniversal = updateUniversal;
    }

    /**
     * Leaves updateUniversal unset, so the field stays null.
     */
    public ClassifiedListAdapter(Context context, ArrayList<Classified> classifiedList, int status) {
        this.classifiedList = classifiedList;
        this.mContext = context;
        this.status = status;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Both layouts must hold every id the ViewHolder looks up, because one holder class serves
        // both.
        if (status == 2)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classified_request, parent, false);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_classified_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        Classified classified = classifiedList.get(position);
        setTextData(holder.txtTitle, classified.getTitle());
        setTextDataGenre(holder.txtGenre, classified.getGenre());
        setTime(holder.txtAvailability, classified.getStartDateTimeUtc(), classified.getEndDateTimeUtc());
        setImage(holder.imvCover, classified.getCoverImage());

        // On the request screen the availability row is hidden.
        if (mContext instanceof MyClassifiedRequestActivity)
            holder.rlAvailability.setVisibility(View.GONE);
        else
            holder.rlAvailability.setVisibility(View.VISIBLE);

        // Within a mode, each branch sets the text, background and visibility of the buttons it
        // uses, because a recycled holder still carries the last row's state.
        if (status == 3) {
            // A requestId of "1" means a request was already sent. The button then reads as
            // requested and is disabled, so it can't be sent twice. Any other value gives an
            // enabled request button.
            if (classified.getRequestId().equalsIgnoreCase("1")) {
                holder.txtRequest.setText(mContext.getResources().getString(R.string.requested));
                holder.txtRequest.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corner_reject));
                holder.txtRequest.setEnabled(false);
            } else {
                holder.txtRequest.setText(mContext.getResources().getString(R.string.request));
                holder.txtRequest.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corner_blue));
                holder.txtRequest.setEnabled(true);
            }
            holder.txtRequest.setVisibility(View.VISIBLE);
            holder.txtMoreInfo.setVisibility(View.VISIBLE);
        } else if (status == 1) {
            holder.txtMoreInfo.setVisibility(View.GONE);

            // An expired ad shows the expired label in place of the toggle. A live ad shows the
            // toggle named for the action it will take: an inactive ("0") ad offers activate, and
            // any other value offers deactivate.
            if (classified.getIsExpired().equalsIgnoreCase("1")) {
                holder.txtRequest.setVisibility(View.GONE);
                holder.txtMoreInfo.setVisibility(View.VISIBLE);
                holder.txtMoreInfo.setText(mContext.getResources().getString(R.string.expired));
            } else {
                holder.txtRequest.setVisibility(View.VISIBLE);
                holder.txtMoreInfo.setVisibility(View.GONE);
                if (classified.getIsActive().equalsIgnoreCase("0")) {//Deactive
                    holder.txtRequest.setText(mContext.getResources().getString(R.string.activate));
                    holder.txtRequest.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corner_green));
                } else {
                    holder.txtRequest.setText(mContext.getResources().getString(R.string.deactivate));
                    holder.txtRequest.setBackground(mContext.getResources().getDrawable(R.drawable.rounded_corner_red));
                }
            }
        } else if (status == 2) {
            holder.txtMoreInfo.setVisibility(View.VISIBLE);
            holder.txtRequest.setVisibility(View.GONE);
        }

        // Email rules: mode 1 hides it; mode 3 also hides it even when the ad has an address.
        // Other modes show it only when it is non-empty. For example, in mode 2 an email of ""
        // hides the row.
        if (status == 1) {
            holder.rlEmail.setVisibility(View.GONE);
        } else if (!classified.getEmail().isEmpty()) {
            holder.rlEmail.setVisibility(View.VISIBLE);
            holder.txtEmail.setText(classified.getEmail());

            if (status == 3) {
                holder.rlEmail.setVisibility(View.GONE);
            }
        } else {
            holder.rlEmail.setVisibility(View.GONE);
        }

        // Listeners are set again on every bind, so each one captures the current ad and position.
        setClickListner(holder, classified, position);
    }

    /**
     * Sets three listeners: more info opens a profile, tapping the row opens a screen for the ad,
     * and the request button sends a request or toggles the ad's active state. Each action first
     * passes Utility.buttonClickTime().
     */
    private void setClickListner(final ViewHolder holder, final Classified classified, final int position) {
        holder.txtMoreInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the home screen this opens the profile of the ad's creator. On the request
                // screen it opens the profile for the row's own id and account type. On any other
                // host the intent stays null and nothing starts.
                if (Utility.isNetworkAvailable(mContext)) {

                    if (Utility.buttonClickTime()) {
                        Intent intent = null;
                        if (mContext instanceof HomeArtistVenueActivity) {
                            intent = new Intent(mContext, ArtistVenueAboutActivity.class);
                            intent.putExtra("user_type", classified.getCreatedBy());
                            intent.putExtra("user_id", classified.getCreatedById());
                        }

                        if (mContext instanceof MyClassifiedRequestActivity) {
                            intent = new Intent(mContext, ArtistVenueAboutActivity.class);
                            intent.putExtra("user_type", classified.getAccountType());
                            intent.putExtra("user_id", classified.getId());
                        }
                        if (intent != null)
                            mContext.startActivity(intent);
                    }

                } else if (!(mContext instanceof MyClassifiedActivity))
                    Utility.showToast(mContext, mContext.getResources().getString(R.string.check_network));
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utility.buttonClickTime()) {
                    // The ad object goes into the intent as an extra, so Classified must be
                    // Serializable or Parcelable for putExtra to accept it. The request screen
                    // reads it under "classifiedId" and the detail screen under "classified".
                    if (mContext instanceof MyClassifiedActivity) {
                        Intent intent = new Intent(mContext, MyClassifiedRequestActivity.class);
                        intent.putExtra("classifiedId", classified);
                        mContext.startActivity(intent);
                    }

                    if (mContext instanceof HomeArtistVenueActivity) {
                        Intent intent = new Intent(mContext, ClassifiedDetailActivity.class);
                        intent.putExtra("classified", classified);
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        holder.txtRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // From the home screen, a request is offered only if none was sent yet. Confirming
                // the dialog calls sendRequest. Inside the callback, position names the callback's
                // parameter, which hides the bound position.
                if (mContext instanceof HomeArtistVenueActivity) {
                    if (!classified.getRequestId().equalsIgnoreCase("1")) {
                        if (Utility.buttonClickTime()) {
                            if (Utility.isNetworkAvailable(mContext)) {
                                String msg = mContext.getResources().getString(R.string.share_email_wth, classified.getName());
                                Utility.showDialog(mContext, mContext.getString(R.string.txt_classified), msg, mContext.getString(R.string.yes), classified, new UpdateUniversal() {
                                    @Override
                                    public void onSuccess(int position, int isActive, Object obj) {
                                        sendRequest(classified, position);
                                    }
                                }, position, 0);
                            } else
                                Utility.showToast(mContext, mContext.getResources().getString(R.string.check_network));
                        }
                    }
                }

                // On the my-classifieds screen the same button toggles the ad's active state.
                if (mContext instanceof MyClassifiedActivity) {
                    if (Utility.buttonClickTime())
                        clickEvent(position, classified);
                }
            }
        });
    }

    /**
     * Works out the target state from the current flag: "0" gives isActive 1 (activate), and
     * anything else gives 0 (deactivate). The button label is lower-cased into the message. For
     * example, "0" gives a dialog reading with "activate". The adapter passes itself as the
     * callback, so confirming reaches onSuccess and then activeDeactive.
     */
    private void clickEvent(int position, Classified classified) {
        if (Utility.isNetworkAvailable(mContext)) {
            int isActive;
            if (classified.getIsActive().equalsIgnoreCase("0"))
                isActive = 1;
            else
                isActive = 0;

            String title = mContext.getString(R.string.add_my_classified_drawer);
            String btnText;

            if (isActive == 1)
                btnText = mContext.getString(R.string.activate);
            else
                btnText = mContext.getString(R.string.deactivate);

            String msg = mContext.getResources().getString(R.string.active_deactive_msg, btnText.toLowerCase());

            Utility.showDialog(mContext, title, msg, btnText, classified, this, position, isActive);
        } else
            Utility.showToast(mContext, mContext.getResources().getString(R.string.check_network));
    }

    private void activeDeactive(Classified classified, int position) {
        // Flips the stored flag as a string, for example "1" becomes "0". The server gets this
        // value, and only a success reply writes it back into the ad.
        String status = classified.getIsActive().equalsIgnoreCase("0") ? "1" : "0";

        // Every reply path dismisses this loader, and so do the catch blocks, so it cannot stay on
        // screen.
        final MyLoading_User myLoading_user = new MyLoading_User(mContext);
        myLoading_user.show("", 2);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("classifiedId", classified.getClassifiedId());
            jsonObject.put("id", Utility.getSharedPreferencesString(mContext, "id"));
            jsonObject.put("status", status);
            // getTimeInMillis returns epoch milliseconds, which are the same whatever time zone
            // the Calendar uses. The value is sent as a string.
            long time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
            System.out.println("Time " + time);

            jsonObject.put("currentDateTime", time + "");

            new API_Call(mContext).post_json_with_token(API.ACTIVE_INACTIVE_CLASSIFIED, jsonObject, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject JObj, String message, String details) {
                    Utility.showToast(mContext, message);
                    classified.setIsActive(status);
                    classifiedList.set(position, classified);
                    notifyItemChanged(position);
                    myLoading_user.dismiss();
                }

                @Override
                public void onError(String message, String details) {
                    Utility.showToast(mContext, message);
                    myLoading_user.dismiss();
                }

                @Override
                public void onFailed(String message, String details) {
                    Utility.showToast(mContext, message);
                    myLoading_user.dismiss();
                }

                @Override
                public void onToken_expire(String message, String details) {
                    myLoading_user.dismiss();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String message, String details) {
                    myLoading_user.dismiss();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }
            });
        } catch (NullPointerException e) {
            // When building the request throws, no callback will run, so the loader is dismissed
            // here.
            myLoading_user.dismiss();
            e.printStackTrace();
        } catch (JSONException e) {
            myLoading_user.dismiss();
            e.printStackTrace();
        }
    }

    /**
     * Sends the ad id, the user's id and account type from shared preferences, and the current
     * time. On success requestId becomes "1", so the rebound row shows the disabled requested
     * button.
     */
    private void sendRequest(Classified classified, int position) {
        final MyLoading_User myLoading_user = new MyLoading_User(mContext);
        myLoading_user.show("", 2);
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("classifiedId", classified.getClassifiedId());
            jsonObject.put("id", Utility.getSharedPreferencesString(mContext, "id"));
            jsonObject.put("accountType", Utility.getSharedPreferencesString(mContext, "USER_TYPE"));
            long time = Calendar.getInstance(TimeZone.getTimeZone("GMT")).getTimeInMillis();
            System.out.println("Time " + time);

            jsonObject.put("currentDateTime", time + "");

            new API_Call(mContext).post_json_with_token(API.REQUEST_ON_CLASSIFIED, jsonObject, new Aquery_RequestCallback() {
                @Override
                public void onSuccess(JSONObject JObj, String message, String details) {
                    Utility.showToast(mContext, message);
                    classified.setRequestId("1");
                    classifiedList.set(position, classified);
                    notifyItemChanged(position);
                    myLoading_user.dismiss();
                }

                @Override
                public void onError(String message, String details) {
                    // Only this exact server message removes the row. notifyDataSetChanged rebinds
                    // every row, because the positions after it shift. If the list is then empty,
                    // the caller is told with onSuccess(0, 0, null). The toast still shows the
                    // message either way.
                    if (message.equalsIgnoreCase("Classified not available.")) {
                        classifiedList.remove(position);
                        notifyDataSetChanged();

                        if(classifiedList.size()==0)
                            updateUniversal.onSuccess(0,0,null);
                    }
                    Utility.showToast(mContext, message);
                    myLoading_user.dismiss();
                }

                @Override
                public void onFailed(String message, String details) {
                    Utility.showToast(mContext, message);
                    myLoading_user.dismiss();
                }

                @Override
                public void onToken_expire(String message, String details) {
                    myLoading_user.dismiss();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                }

                @Override
                public void onBlock_admin(String message, String details) {
                    myLoading_user.dismiss();
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), message, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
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
     * An empty URL clears the image with resource 0. Otherwise AQuery loads it with memory and
     * file caching, a target width of 300, and no fallback image.
     */
    private void setImage(RoundCornersImageView roundCornersImageView, String image_url) {
        if (image_url.isEmpty())
            roundCornersImageView.setImageResource(0);
        else
            new AQuery(mContext).id(roundCornersImageView).image(image_url, true, true, 300, 0);
    }

    /**
     * An empty string shows the na text.
     */
    private void setTextData(View view, String data) {
        if (!data.isEmpty())
            ((TextView) view).setText(data);
        else
            ((TextView) view).setText(mContext.getString(R.string.na));
    }

    /**
     * An empty genre is hidden in mode 2 and shows na otherwise. A genre shows the view again, as a
     * recycled holder may have hidden it.
     */
    private void setTextDataGenre(View view, String data) {
        if (!data.isEmpty()) {
            ((TextView) view).setText(data);
            view.setVisibility(View.VISIBLE);
        } else if (status == 2)
            view.setVisibility(View.GONE);
        else
            ((TextView) view).setText(mContext.getString(R.string.na));
    }

    /**
     * Utility.MiliToDate turns the start and end values into one text. An empty result shows the
     * na text.
     */
    private void setTime(View view, String start, String end) {
        String time = Utility.MiliToDate(start, end);

        if (!time.isEmpty())
            ((TextView) view).setText(time);
        else
            ((TextView) view).setText(mContext.getString(R.string.na));
    }

    @Override
    public int getItemCount() {
        return classifiedList.size();
    }

    /**
     * The toggle dialog calls this with the Classified it was given. activeDeactive works out the
     * new state again from the ad itself.
     */
    @Override
    public void onSuccess(int position, int isActive, Object obj) {
        activeDeactive((Classified) obj, position);
    }

    /**
     * The same ids are looked up whichever of the two layouts was inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RoundCornersImageView imvCover;
        TextView txtTitle, txtGenre, txtAvailability, txtRequest, txtMoreInfo, txtEmail;
        RelativeLayout rlEmail, rlAvailability;

        public ViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txt_title);
            txtGenre = itemView.findViewById(R.id.txt_genre);
            txtAvailability = itemView.findViewById(R.id.txt_availability);
            txtRequest = itemView.findViewById(R.id.txt_request);
            txtMoreInfo = itemView.findViewById(R.id.txt_moreInfo);
            txtEmail = itemView.findViewById(R.id.txtEmail);
            rlEmail = itemView.findViewById(R.id.rl_email);
            imvCover = (RoundCornersImageView) itemView.findViewById(R.id.imv_cover);
            rlAvailability = itemView.findViewById(R.id.rl_availability);
        }
    }
}
