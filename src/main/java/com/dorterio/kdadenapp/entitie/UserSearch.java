/*
 * Holds one search result for a ride: the deliverer's identity, phone and rating, the car's
 * feature names, the number of people, the seat price and the count of remaining seats.
 * RemainingSeatComparator sorts these results by the remaining-seat count.
 */
package com.dorterio.kdadenapp.entitie;

import java.util.ArrayList;
import java.util.List;

public class UserSearch {
    /**
     * Field(s)
     */
    private String mId;
    private String mDescription;
    private String mDelivererId;
    private String mDelivererName;
    private String mDelivererPhone;
    private int mDelivererRate;
    /**
     * Starts as an empty list, so an object made with the empty constructor returns an empty list
     * rather than null until setCarFeatures is called.
     */
    private List<String> mCarFeatures = new ArrayList<>();
    private int mPeopleNumber;
    private String mSeatPrice;
    /**
     * This is the only field that RemainingSeatComparator reads when ordering results.
     */
    private int mRemainingSeat;

    /**
     * Empty Constructor
     */
    public UserSearch() {
    }

    /**
     * Constructor
     */
    public UserSearch(String id, String description, String delivererId, 
                 String delivererName, String delivererPhone, int delivererRate, List<String> carFeatures,
                 int peopleNumber, String seatPrice, int remainingSeat) {
        mId = id;
        mDescription = description;
        mDelivererId = delivererId;
        mDelivererName = delivererName;
        mDelivererPhone = delivererPhone;
        mDelivererRate = delivererRate;
        // The caller's list reference is stored as is, so later changes made through either
        // reference show up in both. Passing null here replaces the default empty list with null.
        mCarFeatures = carFeatures;
        mPeopleNumber = peopleNumber;
        mSeatPrice = seatPrice;
        mRemainingSeat = remainingSeat;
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

    public String getDelivererId() {
        return mDelivererId;
    }

    public void setDelivererId(String delivererId) {
        mDelivererId = delivererId;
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

    public int getDelivererRate() {
        return mDelivererRate;
    }

    public void setDelivererRate(int delivererRate) {
        mDelivererRate = delivererRate;
    }

    /**
     * Returns the stored list itself, so adding to or removing from the returned list changes this
     * object.
     */
    public List<String> getCarFeatures() {
        return mCarFeatures;
    }

    /**
     * Like the constructor, this keeps the given reference and does not copy the list.
     */
    public void setCarFeatures(List<String> carFeatures) {
        mCarFeatures = carFeatures;
    }

    public int getPeopleNumber() {
        return mPeopleNumber;
    }

    public void setPeopleNumber(int peopleNumber) {
        mPeopleNumber = peopleNumber;
    }

    public String getSeatPrice() {
        return mSeatPrice;
    }

    public void setSeatPrice(String seatPrice) {
        mSeatPrice = seatPrice;
    }

    public int getRemainingSeat() {
        return mRemainingSeat;
    }

    public void setRemainingSeat(int remainingSeat) {
        mRemainingSeat = remainingSeat;
    }
}
