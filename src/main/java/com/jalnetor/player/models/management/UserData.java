/*
 * Public record of a user's name, email, role and list of phone identifiers.
 */
package com.jalnetor.player.models.management;

import java.util.ArrayList;

@SuppressWarnings("WeakerAccess")
public class UserData {
    public String userName;
    public String emailID;
    public String role;
    public ArrayList<String> phoneIDs;

    public UserData(String userName, String emailID, String role, String phoneID) {
        this.userName = userName;
        this.emailID = emailID;
        this.role = role;
        // The list always starts with exactly one entry, the phoneID passed in, even when that
        // value is null.
        this.phoneIDs = new ArrayList<>();
        this.phoneIDs.add(phoneID);
    }
}
