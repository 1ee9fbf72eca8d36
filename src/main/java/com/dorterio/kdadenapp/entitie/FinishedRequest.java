package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one finished request or booking of a user.
 */
public class FinishedRequest {

    /**
     * Field(s)
     */
    private String mId;
    private String mDescription;
    private int mType;
    private String mDate;
    private String mDelivererName;
    private String mDelivererPhone;

    /**
     * Empty Constructor
     */
    public FinishedRequest() {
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

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getDelivererName() {
        return mDelivererName;
    }

    public void setDelivererName(String delivererName) {
        mDelivererName = delivererName;
    }

    public String getDelivererPhone() {
        return mDelivererPhone;
    }

    public void setDelivererPhone(String delivererPhone) {
        mDelivererPhone = delivererPhone;
    }
}
