package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one open request listed on the home screen.
 */
public class Order {

    /**
     * Field(s)
     */
    private String mId;
    private String mDescription;
    private String mUserName;
    private String mUserPhone;

    /**
     * Empty Constructor
     */
    public Order() {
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
