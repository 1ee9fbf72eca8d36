/*
 * Holds one deliverer's offer on an order: the offer id, the deliverer's id, name and rating, and
 * the offered price. It has no logic of its own; the object is filled either through the
 * five-argument constructor or through the empty constructor followed by the setters.
 */
package com.dorterio.kdadenapp.entitie;

public class OrderOffer {
    /**
     * Field(s)
     */
    private String mOfferId;
    private String mDelivererId;
    private String mDelivererName;
    /**
     * The rating is kept as a plain int with no range check, so any value a caller passes is
     * stored.
     */
    private int mDelivererRate;
    /**
     * The price is kept as text, and no number parsing or validation happens in this class.
     */
    private String mOfferPrice;

    /**
     * Empty Constructor.
     */
    public OrderOffer() {
    }

    /**
     * Constructor.
     */
    public OrderOffer(String offerId, String delivererId, String delivererName,
                      int delivererRate, String offerPrice) {
        mOfferId = offerId;
        mDelivererId = delivererId;
        mDelivererName = delivererName;
        mDelivererRate = delivererRate;
        mOfferPrice = offerPrice;
    }

    /**
     * Getters and setters.
     */

    public String getOfferId() {
        return mOfferId;
    }

    public void setOfferId(String offerId) {
        mOfferId = offerId;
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

    public int getDelivererRate() {
        return mDelivererRate;
    }

    public void setDelivererRate(int delivererRate) {
        mDelivererRate = delivererRate;
    }

    public String getOfferPrice() {
        return mOfferPrice;
    }

    public void setOfferPrice(String offerPrice) {
        mOfferPrice = offerPrice;
    }
}
