package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one finished trip or request of a driver.
 */
public class FinishedOrder {

    /**
     * Field(s)
     */
    private String mId;
    private String mDescription;
    private String mUserName;
    private String mFrom;
    private String mTo;
    private String mTime;
    private String mUserPhone;

    /**
     * Empty Constructor
     */
    public FinishedOrder() {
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

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public String getTo() {
        return mTo;
    }

    public void setTo(String to) {
        mTo = to;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public String getUserPhone() {
        return mUserPhone;
    }

    public void setUserPhone(String userPhone) {
        mUserPhone = userPhone;
    }
}
