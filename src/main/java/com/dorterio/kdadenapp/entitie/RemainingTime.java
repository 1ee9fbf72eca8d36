package com.dorterio.kdadenapp.entitie;

/**
 * Plain holder for the months, days and hours left, each kept as text for display.
 */
public class RemainingTime {

    /**
     * Field(s)
     */
    private String mMonth;
    private String mDay;
    private String mHour;

    /**
     * Empty Constructor
     */
    public RemainingTime() {
    }

    /**
     * Constructor
     */
    public RemainingTime(String month, String day, String hour) {
        mMonth = month;
        mDay = day;
        mHour = hour;
    }

    public String getMonth() {
        return mMonth;
    }

    public void setMonth(String month) {
        mMonth = month;
    }

    public String getDay() {
        return mDay;
    }

    public void setDay(String day) {
        mDay = day;
    }

    public String getHour() {
        return mHour;
    }

    public void setHour(String hour) {
        mHour = hour;
    }
}
