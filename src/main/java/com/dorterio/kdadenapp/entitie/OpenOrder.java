/*
 * Carries one open driver entry as text fields plus two flags, filled one setter at a time after
 * the empty constructor. Until set, each string is null and each flag false. FinishedOrder reuses
 * all of it.
 */
package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one open trip or request of a driver. isOrder marks the driver's own
 * trips, which are deleted rather than cancelled.
 */
public class OpenOrder {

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
     * Can only be set; this class has no getter for it.
     */
    private boolean isPay;
    /**
     * A false value is read as an entry that is not the driver's own trip.
     */
    private boolean isOrder;

    /**
     * Empty Constructor
     */
    public OpenOrder() {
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

    /**
     * Stores the payment flag, which has no reader in this class.
     */
    public void setPay(boolean pay) {
        isPay = pay;
    }

    public boolean isOrder() {
        return isOrder;
    }

    public void setOrder(boolean order) {
        isOrder = order;
    }
}
