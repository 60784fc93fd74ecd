package com.brilevik.Model;

import com.brilevik.Utility.Utility;

import java.util.List;

/**
 * A fan of chatUserList. email is the chat user id; genre holds genre names and may be null.
 */
public class DiscoverBud {

    private String userName, upcomingEvent, userImage, email;
    private List<String> genre;

    public String getUserName() {
        return Utility.checkNull(userName);
    }

    public String getUpcomingEvent() {
        return Utility.checkNull(upcomingEvent);
    }

    public String getUserImage() {
        return Utility.checkNull(userImage);
    }

    public List<String> getGenre() {
        return genre;
    }

    public String getEmail() {
        return Utility.checkNull(email);
    }
}
