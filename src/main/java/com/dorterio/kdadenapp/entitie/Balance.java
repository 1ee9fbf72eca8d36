/*
 * Carries one credit-log line as text: its id, date, type, value and recipient. Each value starts
 * null, because the only constructor sets nothing, and the id can be set but is not read back
 * here.
 */
package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for one line of the credit log, as BalanceRVAdapter shows it.
 */
public class Balance {

    /**
     * Field(s)
     */
    private String mId;
    private String mDate;
    private String mType;
    private String mValue;
    /**
     * Recipient of the entry, kept as text.
     */
    private String mTo;

    /**
     * Empty Constructor
     */
    public Balance() {
    }

    public void setId(String id) {
        mId = id;
    }

    public String getDate() {
        return mDate;
    }

    public void setDate(String date) {
        mDate = date;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public String getTo() {
        return mTo;
    }

    public void setTo(String to) {
        mTo = to;
    }
}
