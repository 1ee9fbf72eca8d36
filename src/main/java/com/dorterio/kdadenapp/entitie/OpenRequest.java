package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one open request. Every value is stored as given; nothing is parsed or checked
 * here.
 */
public class OpenRequest {
    /**
     * Fields(s).
     */
    private String mId;
    private String mDescription;
    private int mType;
    /**
     * Delivery date and time are kept as text, so any ordering or parsing is up to the caller.
     */
    private String mDate;
    private String mDelivererName;
    private String mDelivererPhone;
    /**
     * Number of people is a String here, unlike the int in UserSearch; convert it before any
     * arithmetic.
     */
    private String mPeopleNumber;
    /**
     * Whether a selection has been made on this request yet.
     */
    private boolean isRequest;

    /**
     * Empty Constructor.
     */
    public OpenRequest() {
    }

    /**
     * Constructor.
     * @param id request id
     * @param description request description
     * @param type request type
     * @param date delivery (date/time)
     * @param delivererName deliverer name
     * @param delivererPhone deliverer phone
     * @param peopleNumber number of people
     * @param isRequest if select has been done or not yet
     */
    public OpenRequest(String id, String description, int type, String date,
                       String delivererName, String delivererPhone, String peopleNumber, boolean isRequest) {
        mId = id;
        mDescription = description;
        mType = type;
        mDate = date;
        mDelivererName = delivererName;
        mDelivererPhone = delivererPhone;
        mPeopleNumber = peopleNumber;
        this.isRequest = isRequest;
    }

    /**
     * Getters and setters
     */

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

    public String getPeopleNumber() {
        return mPeopleNumber;
    }

    public void setPeopleNumber(String peopleNumber) {
        mPeopleNumber = peopleNumber;
    }

    public boolean isRequest() {
        return isRequest;
    }

    public void setRequest(boolean request) {
        isRequest = request;
    }
}
