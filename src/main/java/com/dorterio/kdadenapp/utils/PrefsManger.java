/*
 * Stores the signed-in user's session data and the first-launch flag in one private
 * SharedPreferences file. Each setter writes a single key through apply(), and each getter reads
 * that key with a fixed fallback. clearUserInfo writes every fallback back at once, so after a
 * reset the getters return the same values they return for a fresh install.
 */
package com.dorterio.kdadenapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManger {
    /**
     * Constant(s)
     */
    private static final String FILE_NAME = "PrefsManger";
    private static final String KEY_FIRST_TIME = "FirstTime";
    private static final String KEY_LOGGED_IN = "LoggedIn";
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_USER_NAME = "UserName";
    private static final String KEY_USER_TYPE = "UserType";
    private static final String KEY_USER_CITY = "UserCity";
    private static final String KEY_USER_BALANCE = "UserBalance";
    private static final String KEY_INVITATION_CODE = "InvitationCode";
    /**
     * These fallbacks are returned when a key has never been written. clearUserInfo also stores
     * them, so -1 for the id, type and city means the value is not set.
     */
    private static final boolean DEFAULT_FIRST_TIME = true;
    private static final boolean DEFAULT_LOGGED_IN = false;
    private static final int DEFAULT_USER_ID = -1;
    private static final String DEFAULT_USER_NAME = "";
    private static final int DEFAULT_USER_TYPE = -1;
    private static final int DEFAULT_USER_CITY = -1;
    private static final float DEFAULT_USER_BALANCE = 0;
    private static final String DEFAULT_INVITATION_CODE = "";

    /**
     * Field(s)
     */
    private Context context;
    private SharedPreferences mSharedPreferences;

    /**
     * Constructor
     * @param context context
     */
    public PrefsManger(Context context) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app. Every PrefsManger built on the same file name
        // shares the same stored values.
        mSharedPreferences = context.getSharedPreferences(FILE_NAME,
                Context.MODE_PRIVATE);
    }

    /**
     * Shared Preferences Setters and Getters
     */
    public void setFirstTime(boolean firstTime) {

        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        mSharedPreferences.edit().putBoolean(KEY_FIRST_TIME, firstTime).apply();
    }

    public boolean getFirstTime() {

        return mSharedPreferences.getBoolean(KEY_FIRST_TIME, DEFAULT_FIRST_TIME);
    }

    public void setLoggedIn(boolean loggedIn) {

        mSharedPreferences.edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public boolean getLoggedIn() {

        return mSharedPreferences.getBoolean(KEY_LOGGED_IN, DEFAULT_LOGGED_IN);
    }

    public void setUserId(int userId) {

        mSharedPreferences.edit().putInt(KEY_USER_ID, userId).apply();
    }

    public int getUserId() {

        return mSharedPreferences.getInt(KEY_USER_ID, DEFAULT_USER_ID);
    }

    public void setUserName(String name) {

        mSharedPreferences.edit().putString(KEY_USER_NAME, name).apply();
    }

    public String getUserName() {

        return mSharedPreferences.getString(KEY_USER_NAME, DEFAULT_USER_NAME);
    }

    public void setUserType(int userType) {

        mSharedPreferences.edit().putInt(KEY_USER_TYPE, userType).apply();
    }

    public int getUserType() {

        return mSharedPreferences.getInt(KEY_USER_TYPE, DEFAULT_USER_TYPE);
    }

    public void setUserCity(int userCity) {

        mSharedPreferences.edit().putInt(KEY_USER_CITY, userCity).apply();
    }

    public int getUserCity() {

        return mSharedPreferences.getInt(KEY_USER_CITY, DEFAULT_USER_CITY);
    }

    public void setUserBalance(float userBalance) {

        mSharedPreferences.edit().putFloat(KEY_USER_BALANCE, userBalance).apply();
    }

    public float getUserBalance() {

        // The balance is stored as a float, so a value set through setUserBalance comes back with
        // float precision and not as an exact decimal.
        return mSharedPreferences.getFloat(KEY_USER_BALANCE, DEFAULT_USER_BALANCE);
    }

    public void setInvitationCode(String code) {

        mSharedPreferences.edit().putString(KEY_INVITATION_CODE, code).apply();
    }

    public String getInvitationCode() {

        return mSharedPreferences.getString(KEY_INVITATION_CODE, DEFAULT_INVITATION_CODE);
    }

    public void clearUserInfo() {
        // Writes the defaults instead of removing the keys, and does it in one editor so all eight
        // keys change together. It also sets the first-time flag back to true, so getFirstTime
        // returns true after a logout.
        mSharedPreferences.edit().putBoolean(KEY_FIRST_TIME, DEFAULT_FIRST_TIME)
                .putBoolean(KEY_LOGGED_IN, DEFAULT_LOGGED_IN)
                .putInt(KEY_USER_ID, DEFAULT_USER_ID)
                .putString(KEY_USER_NAME, DEFAULT_USER_NAME)
                .putInt(KEY_USER_TYPE, DEFAULT_USER_TYPE)
                .putInt(KEY_USER_CITY, DEFAULT_USER_CITY)
                .putFloat(KEY_USER_BALANCE, DEFAULT_USER_BALANCE)
                .putString(KEY_INVITATION_CODE, DEFAULT_INVITATION_CODE)
                .apply();


    }
}
