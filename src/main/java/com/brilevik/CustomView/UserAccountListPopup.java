/*
 * Shows a drop-down list of the signed-in user's accounts under a toolbar and switches to the
 * chosen one. openDialog builds the popup and colours it by the stored user type, then fills the
 * list from stored user information: the main account first, followed by its userProfile entries.
 * A background profile fetch refreshes the same list when it returns. Picking an entry calls
 * switchAccount, which posts to the server. On success, setData dismisses the popup, saves the
 * returned user data and restarts the matching home screen on a cleared task.
 */
package com.brilevik.CustomView;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilevik.AQuery_API_Call.API_Call;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Adapter.UserAccountListAdapter;
import com.brilevik.Constant.API;
import com.brilevik.Interface.Aquery_RequestCallback;
import com.brilevik.Interface.UpdateAccount;
import com.brilevik.Model.AccountDetail;
import com.brilevik.R;
import com.brilevik.Utility.MyLoading_User;
import com.brilevik.Utility.Utility;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountListPopup
{
    private Context mContext;
    private PopupWindow pw;
    UserAccountListAdapter adapter;
    private RecyclerView RecyView;
    /**
     * Shared by refreshData and the adapter. It is cleared and refilled in place, so the adapter
     * keeps seeing the same list object.
     */
    ArrayList<AccountDetail> accountDetailList = new ArrayList<>();
    private MyLoading_User myLoading_user;
    private int color;
    /**
     * Read in openDialog and used by refreshData as the type of the main account, so it must be
     * set before the list is built.
     */
    private String mUserType;

    public UserAccountListPopup(Context context)
    {
        mContext = context;
    }

    public void openDialog(final RelativeLayout mToolBar)
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_account_selection, null);
        RecyView = layout.findViewById(R.id.rv_account);
        CardView card = layout.findViewById(R.id.card);
        LinearLayout mLlAccount = layout.findViewById(R.id.ll_account);
        TextView mTxtType = layout.findViewById(R.id.txt_type);
        ImageView mImvDefault = layout.findViewById(R.id.imv_default);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        RecyView.setLayoutManager(layoutManager);
        RecyView.addItemDecoration(new DividerItemDecoration(mContext, DividerItemDecoration.VERTICAL));

        // Type "U" gets the primary colour and a green icon; any other stored value gets the
        // alternate colour and a blue icon.
        mUserType = Utility.getSharedPreferencesString(mContext, "USER_TYPE");
        if (mUserType.equalsIgnoreCase("U"))
        {
            color = mContext.getResources().getColor(R.color.colorPrimary);
            mTxtType.setTextColor(mContext.getResources().getColor(R.color.white));
            Utility.ChangeImageViewColor(mContext, mImvDefault, R.color.app_green);
        }
        else
        {
            color = mContext.getResources().getColor(R.color.colorPrimary_other);
            mTxtType.setTextColor(mContext.getResources().getColor(R.color.white));
            Utility.ChangeImageViewColor(mContext, mImvDefault, R.color.app_blue);
        }
        card.setCardBackgroundColor(color);
        mLlAccount.setBackgroundColor(color);

        // The adapter check covers a result that arrives before setAdapterFromPreference has
        // created an adapter. In that case the list is still built from preferences below.
        Utility.getProfileData(mContext, new UpdateAccount() {
            @Override
            public void onSuccess(int flag, Object object)
            {
                if(adapter != null)
                {
                    refreshData();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        mLlAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                // The stored login type is passed to the add-account dialog before the popup
                // closes.
                Utility.ShowDialogFor_AddAccount(mContext, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                pw.dismiss();
            }
        });

        setAdapterFromPreference();

        // The popup is full width and 350 dp tall. Focus plus outside-touchable lets a tap outside
        // or Back close it, and setting a background drawable is what makes outside touches
        // dismiss it on older releases.
        pw = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, Utility.dpToPx(mContext, 350));
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);
        pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pw.setClippingEnabled(true);
        // Attaching to the decor, available from API 22, keeps the popup from overlapping the
        // navigation bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1)
            pw.setAttachedInDecor(true);
        try
        {
            // The gravity overload exists only from API 19. Older versions show the full-width
            // popup at the toolbar's left edge, with no shift.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                pw.showAsDropDown(mToolBar, 0, 0, Gravity.CENTER_HORIZONTAL);
            }
            else
            {
                pw.showAsDropDown(mToolBar, 0, 0);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        pw.update();
    }

    private void setAdapterFromPreference()
    {
        // The list is filled before the adapter is created, so the first layout already shows
        // every account.
        refreshData();

        adapter = new UserAccountListAdapter(mContext, accountDetailList, new UpdateAccount() {
            @Override
            public void onSuccess(int poPosition, Object object)
            {
                // Switching needs the network. Offline taps only show a toast, and the popup stays
                // open.
                if (Utility.isNetworkAvailable(mContext))
                {
                    switchAccount((AccountDetail) object);
                }
                else
                {
                    Utility.showToast(mContext, mContext.getString(R.string.check_network));
                }
            }
        });

        RecyView.setAdapter(adapter);
    }

    private void refreshData()
    {
        try
        {
            // Cleared first so repeated refreshes do not duplicate entries. If the stored JSON is
            // malformed or lacks a field, the exception is caught and the list keeps only what was
            // added before the failure.
            accountDetailList.clear();

            JSONObject object = new JSONObject(Utility.getSharedPreferencesString(mContext, "USER_INFORMATION"));

            // The main account comes from the top-level fields and sits at position 0. For
            // example, a stored user with two userProfile entries yields a list of three.
            AccountDetail defaultAccount = new AccountDetail(object.getString("userImage"),
                    object.getString("name"),
                    object.getString("id"),
                    mUserType);

            accountDetailList.add(defaultAccount);

            Type listType = new TypeToken<ArrayList<AccountDetail>>() {}.getType();
            // Gson maps each userProfile element onto AccountDetail, and the results are appended
            // after the main account.
            ArrayList<AccountDetail> list = new Gson().fromJson(object.getJSONArray("userProfile").toString(), listType);

            accountDetailList.addAll(list);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    public void switchAccount(AccountDetail accountDetail)
    {
        // Created once and reused across switches.
        if (myLoading_user == null)
            myLoading_user = new MyLoading_User(mContext);
        myLoading_user.show(mContext.getString(R.string.wait), Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));

        try {

            JSONObject jsonParams = new JSONObject();
            // The server gets the target account's type and id. The same type is later passed to
            // setData to pick the home screen.
            jsonParams.put("accountType", accountDetail.getType());
            jsonParams.put("id", accountDetail.getId());

            new API_Call(mContext).post_json_with_token(API.SWITCH_USER_PROFILE, jsonParams, new Aquery_RequestCallback() {
                // Every outcome dismisses the loading dialog; only success changes stored state.
                @Override
                public void onSuccess(JSONObject object, String message, String mExtra) {
                    setData(object, message, accountDetail.getType());
                    myLoading_user.dismiss();
                }

                @Override
                public void onError(String message, String mExtra) {
                    Utility.showToast(mContext, message);
                    myLoading_user.dismiss();
                }

                @Override
                public void onFailed(String errorMsg, String mExtra) {
                    Utility.showToast(mContext, errorMsg);
                    myLoading_user.dismiss();
                }

                @Override
                public void onToken_expire(String errorMsg, String mExtra) {
                    // Token expiry and an admin block both show the same alert.
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), errorMsg, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                    myLoading_user.dismiss();
                }

                @Override
                public void onBlock_admin(String errorMsg, String mExtra) {
                    Utility.showAlert_token_expire(mContext, mContext.getString(R.string.txt_alert), errorMsg, Utility.getSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE"));
                    myLoading_user.dismiss();
                }
            });
        }
        catch (NullPointerException e) {
            e.printStackTrace();
            myLoading_user.dismiss();
        } catch (JSONException e) {
            e.printStackTrace();
            myLoading_user.dismiss();
        }
    }

    private void setData(JSONObject object, String msg, String userType)
    {
        try
        {
            // pw is null only if openDialog was never called on this instance.
            if(pw!=null)
                pw.dismiss();

            //save user data
            Utility.setSharedPreferencesString(mContext, "USER_INFORMATION", object.toString());
            // Order matters on failure: if the response lacks an id, getString throws after
            // USER_INFORMATION and USER_TYPE are already saved, and no home screen is started.
            Utility.setSharedPreferencesString(mContext, "USER_TYPE", userType);
            Utility.setSharedPreferencesString(mContext, "id", object.getString("id").trim());
            Utility.showToast(mContext, msg);

            // Type "U" restarts HomeActivity and records login type 1; any other type restarts
            // HomeArtistVenueActivity with login type 2. The clear-task flags drop the existing
            // back stack, so the home screen starts fresh for the switched account.
            if (userType.equalsIgnoreCase("U"))
            {
                mContext.startActivity(new Intent(mContext, HomeActivity.class).putExtra("type", "").putExtra("id", "").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                Utility.setSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE", 1);
                Utility.setSharedPreferencesBoolean(mContext,  "CHANGE_BOTTOM_TAB", true);
            }
            else
            {
                mContext.startActivity(new Intent(mContext, HomeArtistVenueActivity.class).putExtra("type", "").putExtra("id", "").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
                Utility.setSharedPreferencesInteger(mContext, "USER_LOGIN_TYPE", 2);
                Utility.setSharedPreferencesBoolean(mContext,  "CHANGE_BOTTOM_TAB", true);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
