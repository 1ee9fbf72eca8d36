/*
 * Carries one request found by a search as text: its id, description, and the asking user's id,
 * name and phone. Order reuses all of it. Each value is null until its setter runs.
 */
package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one open request found by a deliverer's search.
 */
public class OtherSearch {

    /**
     * Field(s)
     */
    private String mId;
    private String mDescription;
    /**
     * Can only be set; this class has no getter for it.
     */
    private String mUserId;
    private String mUserName;
    private String mUserPhone;

    /**
     * Empty Constructor
     */
    public OtherSearch() {
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public String getUserPhone() {
        return mUserPhone;
    }

    public void setUserPhone(String userPhone) {
        mUserPhone = userPhone;
    }
}
