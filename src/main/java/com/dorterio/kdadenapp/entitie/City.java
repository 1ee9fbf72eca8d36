package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for a city and its phone rules. Id and digit count are boxed Integer, so both stay
 * null after the empty constructor, and unboxing them then throws.
 */
public class City {
    /**
     * Field(s)
     */
    private Integer mId;
    private String mName;
    private String mPhoneCode;
    /**
     * Expected number of phone digits for this city, separate from the phone code.
     */
    private Integer mPhoneNumberCount;

    /**
     * Empty Constructor
     */
    public City() {
    }

    /**
     * Constructor
     * @param id id of the city
     * @param name name of the city
     * @param phoneCode phone code
     * @param phoneNumberCount number of phone digits
     */
    public City(Integer id, String name, String phoneCode, Integer phoneNumberCount) {
        mId = id;
        mName = name;
        mPhoneCode = phoneCode;
        mPhoneNumberCount = phoneNumberCount;
    }

    public Integer getId() {
        return mId;
    }

    public void setId(Integer id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPhoneCode() {
        return mPhoneCode;
    }

    public void setPhoneCode(String phoneCode) {
        mPhoneCode = phoneCode;
    }

    public Integer getPhoneNumberCount() {
        return mPhoneNumberCount;
    }

    public void setPhoneNumberCount(Integer phoneNumberCount) {
        mPhoneNumberCount = phoneNumberCount;
    }
}
