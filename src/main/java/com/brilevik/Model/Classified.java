/*
 * Carries one classified listing's strings (ids, UTC start and end times, title, description,
 * creator, cover image, genre, request id, email, account type, expiry and active flags and a
 * name) through Android Parcels. Its only constructor is protected and reads a Parcel, so CREATOR
 * is the public way to obtain one, after which setters fill or change fields. Most getters route
 * through Utility.checkNull, while getIsExpired and getIsActive return the stored field directly,
 * so those two can yield null. The Parcel constructor and writeToParcel must keep the same
 * sixteen-field order.
 */
package com.brilevik.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilevik.Utility.Utility;

public class Classified implements Parcelable{
    /**
     * Package-access fields: eleven listing fields here and five more on the next line, all
     * sixteen written to the Parcel.
     */
    String classifiedId,startDateTimeUtc,endDateTimeUtc,title,description,createdBy,createdById,coverImage,genre,requestId,email;
    String id,accountType,isExpired,isActive,name;

    /**
     * Reads the sixteen strings in the order writeToParcel writes them: the eleven listing fields,
     * then id, account type, isExpired, isActive and name. Adding a field means adding it at the
     * same position in both methods.
     */
    protected Classified(Parcel in) {
        classifiedId = in.readString();
        startDateTimeUtc = in.readString();
        endDateTimeUtc = in.readString();
        title = in.readString();
        description = in.readString();
        createdBy = in.readString();
        createdById = in.readString();
        coverImage = in.readString();
        genre = in.readString();
        requestId = in.readString();
        email = in.readString();
        id = in.readString();
        accountType = in.readString();
        isExpired = in.readString();
        isActive = in.readString();
        name = in.readString();
    }

    public static final Creator<Classified> CREATOR = new Creator<Classified>() {
        @Override
        public Classified createFromParcel(Parcel in) {
            return new Classified(in);
        }

        @Override
        public Classified[] newArray(int size) {
            return new Classified[size];
        }
    };

    public String getClassifiedId() {
        // Returns whatever Utility.checkNull makes of the raw id, as do the other wrapped getters
        // below.
        return Utility.checkNull(classifiedId);
    }



    public String getStartDateTimeUtc() {
        return Utility.checkNull(startDateTimeUtc);
    }



    public String getEndDateTimeUtc() {
        return Utility.checkNull(endDateTimeUtc);
    }
    public String getTitle() {
        return Utility.checkNull(title);
    }
    public String getDescription() {
        return Utility.checkNull(description);
    }
    public String getCreatedBy() {
        return Utility.checkNull(createdBy);
    }
    public String getCreatedById() {
        return Utility.checkNull(createdById);
    }
    public String getCoverImage() { return Utility.checkNull(coverImage); }
    public String getGenre() { return Utility.checkNull(genre); }
    public String getRequestId() { return Utility.checkNull(requestId); }
    public String getEmail() { return Utility.checkNull(email); }

    public void setClassifiedId(String  classifiedId) { this.classifiedId=classifiedId; }
    public void setStartDateTimeUtc(String  startDateTimeUtc) { this.startDateTimeUtc=startDateTimeUtc; }
    public void setEndDateTimeUtc(String  endDateTimeUtc) { this.endDateTimeUtc=endDateTimeUtc; }
    public void setTitle (String  title) { this.title=title; }
    public void setDescription(String  description) { this.description=description; }
    public void setCreatedBy(String  createdBy) { this.createdBy=createdBy; }
    public void setCreatedById(String  createdById) { this.createdById=createdById; }
    public void setCoverImage(String  coverImage) { this.coverImage=coverImage; }
    public void setGenre(String  genre) { this.genre=genre; }
    public void setRequestId(String  requestId) { this.requestId=requestId; }
    public void setEmail(String  email) { this.email=email; }

    public String getId() {
        return Utility.checkNull(id);
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountType() {
        return Utility.checkNull(accountType);
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Returns the stored value without the checkNull wrapping, so a null read from the Parcel
     * reaches the caller as null; getIsActive behaves the same way.
     */
    public String getIsExpired() {
        return isExpired;
    }

    public void setIsExpired(String isExpired) {
        this.isExpired = isExpired;
    }

    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getName() {
        return Utility.checkNull(name);
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same sixteen fields in the reader's order; a null field is written as a null
     * string and read back as null, not as empty.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(classifiedId);
        dest.writeString(startDateTimeUtc);
        dest.writeString(endDateTimeUtc);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(createdBy);
        dest.writeString(createdById);
        dest.writeString(coverImage);
        dest.writeString(genre);
        dest.writeString(requestId);
        dest.writeString(email);
        dest.writeString(id);
        dest.writeString(accountType);
        dest.writeString(isExpired);
        dest.writeString(isActive);
        dest.writeString(name);
    }
}
