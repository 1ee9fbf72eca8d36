package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one car feature and whether the user has selected it. The empty constructor
 * leaves the id and text null and the flag false.
 */
public class CarFeature {
    /**
     * Field(s)
     */
    private String mId;
    private String mFeature;
    private boolean isEnabled;

    /**
     * Empty Constructor
     */
    public CarFeature() {
    }

    /**
     * Constructor
     * @param id id of the car feature
     * @param feature the car feature
     * @param isEnabled if the car feature is selected by user our not
     */
    public CarFeature(String id, String feature, boolean isEnabled) {
        mId = id;
        mFeature = feature;
        this.isEnabled = isEnabled;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getFeature() {
        return mFeature;
    }

    public void setFeature(String feature) {
        mFeature = feature;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
