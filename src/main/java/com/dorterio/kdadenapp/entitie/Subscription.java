/*
 * Holds one plan's id, title, price and type id, all set once in the constructor. There are no
 * setters, so a plan cannot change after it is built.
 */
package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one subscription plan and its price.
 */
public class Subscription {

    /**
     * Field(s)
     */
    private String mId;
    private String mTitle;
    private float mPrice;
    /**
     * Stored, but no getter exposes it here.
     */
    private String mTypeId;

    /**
     * Constructor
     */
    public Subscription(String id, String title, float price, String typeId) {
        mId = id;
        mTitle = title;
        mPrice = price;
        mTypeId = typeId;
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public float getPrice() {
        return mPrice;
    }
}
