package com.brilevik.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilevik.Utility.Utility;

/**
 * The data of an app push: msg is the text shown, receiverId and accountType the account it is
 * addressed to. Getters return "" instead of null. Parcel read and write order must stay
 * identical.
 */
public class RemoteMessageNotification implements Parcelable {

    private String msg, receiverId, accountType;

    protected RemoteMessageNotification(Parcel in) {
        msg = in.readString();
        receiverId = in.readString();
        accountType = in.readString();
    }

    public static final Creator<RemoteMessageNotification> CREATOR = new Creator<RemoteMessageNotification>() {
        @Override
        public RemoteMessageNotification createFromParcel(Parcel in) {
            return new RemoteMessageNotification(in);
        }

        @Override
        public RemoteMessageNotification[] newArray(int size) {
            return new RemoteMessageNotification[size];
        }
    };

    public String getReceiverId() {
        return Utility.checkNull(receiverId);
    }

    public String getAccountType() {
        return Utility.checkNull(accountType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(msg);
        dest.writeString(receiverId);
        dest.writeString(accountType);
    }
}
