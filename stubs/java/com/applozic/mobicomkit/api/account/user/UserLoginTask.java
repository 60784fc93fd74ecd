package com.applozic.mobicomkit.api.account.user;

import android.content.Context;
import android.os.AsyncTask;

import com.applozic.mobicomkit.api.account.register.RegistrationResponse;

/**
 * Stand-in for the chat login task: registers the user in the background (see
 * RegisterUserClientService) and tells the listener on the main thread.
 */
public class UserLoginTask extends AsyncTask<Void, Void, RegistrationResponse> {
    private final User user;
    private final TaskListener listener;
    private final Context context;

    public UserLoginTask(User user, TaskListener listener, Context context) {
        this.user = user;
        this.listener = listener;
        this.context = context.getApplicationContext();
    }

    @Override
    protected RegistrationResponse doInBackground(Void... params) {
        return new RegisterUserClientService(context).createAccount(user);
    }

    @Override
    protected void onPostExecute(RegistrationResponse response) {
        if (response.isRegistrationSuccess()) {
            listener.onSuccess(response, context);
        } else {
            listener.onFailure(response, new Exception(response.getMessage()));
        }
    }

    public interface TaskListener {
        void onSuccess(RegistrationResponse registrationResponse, Context context);

        void onFailure(RegistrationResponse registrationResponse, Exception exception);
    }
}
