/*
 * Fetches the Firebase messaging token off the main thread, then, back on the UI thread, stores it
 * in preferences together with the device's Android ID.
 */
package com.brilevik.FCM;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.brilevik.Utility.Utility;

public class RegisteFCMId extends AsyncTask<Void,Void,Void> {

    public Context context = null;
    public String fcm_id;

    public RegisteFCMId(Context context)
    {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... params)
    {
        // getToken can return null while no token has been generated yet, which the check in
        // onPostExecute covers.
        fcm_id = FirebaseInstanceId.getInstance().getToken();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid)
    {
        // Handle the results of doInBackground on the UI thread here
        if(fcm_id!= null && !fcm_id.equals(""))
        {
            // A null or empty token leaves both stored values as they were; the device id is saved
            // only together with a token.
            Utility.setSharedPreferencesString(context, "USER_FCMTOKENID", fcm_id);
            Utility.setSharedPreferencesString(context, "USER_DEVICEID", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            Log.d("token", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        }
        super.onPostExecute(aVoid);
    }
}
