package com.brilevik.Utility;

import android.content.Context;
import android.content.Intent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.applozic.mobicomkit.api.account.register.RegistrationResponse;
import com.applozic.mobicomkit.api.account.user.User;
import com.applozic.mobicomkit.api.account.user.UserClientService;
import com.applozic.mobicomkit.api.account.user.UserLoginTask;
import com.brilevik.Activity.HomeActivity;
import com.brilevik.Activity.HomeArtistVenueActivity;
import com.brilevik.Activity.SelectGenerActivity;
import com.brilevik.Constant.OTHER;
import com.brilevik.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The chat side of the signed-in user. The chat user id is the account's e-mail, the id other
 * fans open a chat with.
 */
public class ApplozicHelper {

    private Context mContext;

    public ApplozicHelper(Context context) {
        mContext = context;
    }

    /**
     * Ends a login or sign-up whose reply is already stored in USER_INFORMATION, USER_TYPE and
     * "id": keeps userToken as the session token every later call sends, registers the chat user
     * and then opens the next screen with message as a toast: the genre pick when the account has
     * no genres yet, else the home of the account type. If the chat registration fails, the user
     * stays on the screen and the snackbar says so.
     */
    public void applozicRegister(final CoordinatorLayout layout, final MyLoading_User loader, String userToken, final String message) {
        Utility.setSharedPreferencesString(mContext, OTHER.USER_SECURITY_TOKEN, userToken);
        try {
            final JSONObject userOBJ = new JSONObject(Utility.getSharedPreferencesString(mContext, OTHER.USER_INFORMATION));
            User user = new User();
            user.setUserId(userOBJ.optString("email"));
            user.setEmail(userOBJ.optString("email"));
            user.setDisplayName(userOBJ.optString("name"));
            user.setImageLink(userOBJ.optString("userImage"));

            new UserLoginTask(user, new UserLoginTask.TaskListener() {
                @Override
                public void onSuccess(RegistrationResponse registrationResponse, Context context) {
                    loader.dismiss();
                    Utility.showToast(mContext, Utility.checkNull(message));
                    mContext.startActivity(nextScreen(userOBJ));
                }

                @Override
                public void onFailure(RegistrationResponse registrationResponse, Exception exception) {
                    loader.dismiss();
                    Utility.ShowSnackbarOther(mContext, layout, mContext.getString(R.string.try_again));
                }
            }, mContext).execute();
        } catch (Exception e) {
            e.printStackTrace();
            loader.dismiss();
            Utility.ShowSnackbarOther(mContext, layout, mContext.getString(R.string.try_again));
        }
    }

    private Intent nextScreen(JSONObject userOBJ) {
        JSONArray genres = userOBJ.optJSONArray("userGenre");
        Intent intent;
        if (genres == null || genres.length() == 0) {
            intent = new Intent(mContext, SelectGenerActivity.class);
        } else {
            String type = Utility.getSharedPreferencesString(mContext, OTHER.USER_TYPE);
            if (type.equalsIgnoreCase(OTHER.ACCOUNT_TYPE_ARTIST) || type.equalsIgnoreCase(OTHER.ACCOUNT_TYPE_VENUE))
                intent = new Intent(mContext, HomeArtistVenueActivity.class);
            else
                intent = new Intent(mContext, HomeActivity.class);
            // No shared link to open.
            intent.putExtra("type", "");
            intent.putExtra("id", "");
        }
        // The sign-in screens are left behind for good.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Gives the chat user the account's new name and picture. The chat service is called off the
     * main thread; its answer is not needed.
     */
    public void updateApplozic(final String name, final String imageUrl) {
        final Context appContext = mContext.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                new UserClientService(appContext).updateDisplayNameORImageLink(name, imageUrl, null, null);
            }
        }).start();
    }
}
