/*
 * Holds one notification's strings (notification id, sender id, type, table id, message, status,
 * an event-added flag, creation time and the user image) and carries them through Android Parcels.
 * The only constructor is protected and reads a Parcel; after that, values change through setters.
 * Getters go through Utility helpers, with getNotificationType using checkNullInt and the rest
 * checkNull, so the type may get a different default from the other fields. The nine reads and
 * nine writes must keep one shared order.
 */
package com.brilevik.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilevik.Utility.Utility;

public class Notification implements Parcelable {
    String notificationId;
    String senderId;
    String notificationType;
    String tableId;
    String msg;
    String status;
    String isEventAdded;
    String created_at;

    /**
     * userImage is declared further down but read last here, matching its final place in
     * writeToParcel; the nine reads must stay in that order.
     */
    protected Notification(Parcel in) {
        notificationId = in.readString();
        senderId = in.readString();
        notificationType = in.readString();
        tableId = in.readString();
        msg = in.readString();
        status = in.readString();
        isEventAdded = in.readString();
        created_at = in.readString();
        userImage = in.readString();
    }

    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    public String getNotificationId() {
        return Utility.checkNull(notificationId);
    }

    public String getSenderId() {
        return Utility.checkNull(senderId);
    }

    /**
     * Uses Utility.checkNullInt rather than checkNull, unlike every other getter here.
     */
    public String getNotificationType() {
        return Utility.checkNullInt(notificationType);
    }

    public String getTableId() {
        return Utility.checkNull(tableId);
    }

    public String getMsg() {
        return Utility.checkNull(msg);
    }

    public String getStatus() {
        return Utility.checkNull(status);
    }

    public String getIsEventAdded() {
        return Utility.checkNull(isEventAdded);
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    public void setNotificationType(String notificationType) {
        this.notificationType = notificationType;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setIsEventAdded(String isEventAdded) {
        this.isEventAdded = isEventAdded;
    }

    public String getCreated_at() {
        return Utility.checkNull(created_at);
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    /**
     * Field placed after the getters; Java field order does not affect the Parcel layout, which
     * only the read and write sequences define.
     */
    String userImage;
    public String getUserImage() {
        return Utility.checkNull(userImage);
    }

    public void setUserImage(String userImage) {
        this.userImage = userImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the nine fields in the constructor's read order, userImage last.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(notificationId);
        dest.writeString(senderId);
        dest.writeString(notificationType);
        dest.writeString(tableId);
        dest.writeString(msg);
        dest.writeString(status);
        dest.writeString(isEventAdded);
        dest.writeString(created_at);
        dest.writeString(userImage);
    }
}
