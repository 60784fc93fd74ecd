package com.brilevik.Model;

import com.brilevik.Utility.Utility;

/**
 * One profile of the signed-in person, as an item of USER_INFORMATION.userProfile. type is the
 * account type code "U", "A" or "V". Every getter returns "" instead of null.
 */
public class AccountDetail {

    private String image, name, id, type;

    public AccountDetail(String image, String name, String id, String type) {
        this.image = image;
        this.name = name;
        this.id = id;
        this.type = type;
    }

    public String getImage() {
        return Utility.checkNull(image);
    }

    public String getName() {
        return Utility.checkNull(name);
    }

    public String getId() {
        return Utility.checkNull(id);
    }

    public String getType() {
        return Utility.checkNull(type);
    }
}
