/*
 * Gives the app's screens a shared shell. A subclass's setContentView call inflates its own layout
 * inside a fixed base layout that holds a drawer, a navigation panel and a loading overlay. While
 * wiring the panel, the class reads the user name, balance, user type and invitation code from
 * PrefsManger. It shows one of two menu sets depending on the user type, and each item closes the
 * drawer and opens its screen. Subclasses reuse the shared font, preferences, drawer and the
 * balance and loading helpers, all of which need setContentView to have run first.
 */
package com.dorterio.kdadenapp.view;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorterio.kdadenapp.BalanceActivity;
import com.dorterio.kdadenapp.CarFeaturesActivity;
import com.dorterio.kdadenapp.EditUserActivity;
import com.dorterio.kdadenapp.FinishedOrderActivity;
import com.dorterio.kdadenapp.FinishedRequestActivity;
import com.dorterio.kdadenapp.LoginActivity;
import com.dorterio.kdadenapp.MainActivity;
import com.dorterio.kdadenapp.OpenOrderActivity;
import com.dorterio.kdadenapp.OpenRequestActivity;
import com.dorterio.kdadenapp.R;
import com.dorterio.kdadenapp.RegisterActivity;
import com.dorterio.kdadenapp.SubscriptionActivity;
import com.dorterio.kdadenapp.utils.PrefsManger;

public class BaseActivity extends AppCompatActivity {

    /**
     * Loaded from assets in setContentView, so it stays null until a subclass has set its content.
     */
    protected Typeface mBaseTextFont;

    /**
     * Created only inside setContentView, so subclasses must set their content before they read
     * preferences through it.
     */
    protected PrefsManger mPrefsManger;

    protected DrawerLayout mDrawerLayout;
    private NavigationView mNavigationView;

    private TextView mUserNameTv, mBalanceTitleTv, mBalanceTv, mBalanceCurrencyTv, mSubscriptionTv, mOpenRequestTv, mFinishedRequestTv, mOpenOrderTv, mFinishedOrderTv, mCarTv;
    private LinearLayout mSubscriptionLayout, mOpenRequestLayout, mFinishedRequestLayout, mOpenOrderLayout, mFinishedOrderLayout, mCarLayout, mLoadingLayout, mBalanceLayout;
    private ImageView mEditUserIv, mLogoutIv, mInviteFriendsIv;
    private View mSubscriptionLine, mOpenRequestLine, mFinishedRequestLine, mOpenOrderLine, mFinishedOrderLine, mCarLine;

    private ProgressBar mLoadingProgressBar;

    /**
     * The base layout becomes the window content, and the requested layout is attached as a child
     * of flContentRoot, so every subclass screen sits inside the drawer. All shared fields are
     * initialised here rather than in onCreate, and each stays null until a subclass calls this.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_base);
        ViewGroup parent = (ViewGroup) findViewById(R.id.flContentRoot);
        LayoutInflater.from(this).inflate(layoutResID, parent, true);

        // Preferences and font are created before the panel is wired, because setupNavigationView
        // reads the user data and applies the font.
        mPrefsManger = new PrefsManger(this);

        mBaseTextFont = Typeface.createFromAsset(getApplicationContext().getAssets(),
                "GE_SS_Two_Medium.otf");

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);

        mNavigationView = (NavigationView) findViewById(R.id.navigationView);
        // Panel wiring runs only when the base layout contains the navigation view; otherwise the
        // menu views and the balance text view are left unset.
        if (mNavigationView != null) {
            setupNavigationView();
        }

        // The overlay views are looked up whether or not a panel exists, so showLoading and
        // hideLoading work on any screen using this base.
        mLoadingLayout = (LinearLayout) findViewById(R.id.layout_loading);
        mLoadingProgressBar = (ProgressBar) findViewById(R.id.progress_bar_loading);
    }

    @Override
    public void onBackPressed() {
        // Back first closes a drawer that is open on the right edge. Only when that drawer is
        // closed does it fall through to the normal back handling.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Looks up each panel view, applies the shared font to its labels, fills in the user name and
     * balance from preferences, and attaches click handlers. Each screen handler closes the drawer
     * before starting its activity, so the drawer is already shut when the user comes back. Item
     * visibility is decided last, once every layout, divider and icon has been found.
     */
    private void setupNavigationView() {
        mUserNameTv = (TextView) mNavigationView.findViewById(R.id.tv_user_name);
        mUserNameTv.setTypeface(mBaseTextFont);
        mUserNameTv.setText(mPrefsManger.getUserName());

        mEditUserIv = (ImageView) mNavigationView.findViewById(R.id.img_edit_user);
        mEditUserIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(BaseActivity.this, EditUserActivity.class);
                startActivity(intent);
            }
        });

        // Logout does not close the drawer first, because logout finishes the screens itself and
        // opens the login screen.
        mLogoutIv = (ImageView) mNavigationView.findViewById(R.id.img_logout);
        mLogoutIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                logout();
            }
        });

        mBalanceTitleTv = (TextView) mNavigationView.findViewById(R.id.tv_balance_title);
        mBalanceTitleTv.setTypeface(mBaseTextFont);

        mBalanceTv = (TextView) mNavigationView.findViewById(R.id.tv_balance);
        mBalanceTv.setTypeface(mBaseTextFont);
        // mBalanceTv is assigned just above; updateBalance depends on it being set before this
        // call.
        updateBalance();

        mBalanceCurrencyTv = (TextView) mNavigationView.findViewById(R.id.tv_balance_currency);
        mBalanceCurrencyTv.setTypeface(mBaseTextFont);

        mBalanceLayout = (LinearLayout) mNavigationView.findViewById(R.id.layout_balance);
        mBalanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(BaseActivity.this, BalanceActivity.class);
                startActivity(intent);
            }
        });

        mSubscriptionTv = (TextView) mNavigationView.findViewById(R.id.tv_subscription);
        mSubscriptionTv.setTypeface(mBaseTextFont);
        mSubscriptionLine = mNavigationView.findViewById(R.id.line_subscription);
        mSubscriptionLayout = (LinearLayout) mNavigationView.findViewById(R.id.layout_subscription);
        mSubscriptionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(BaseActivity.this, SubscriptionActivity.class);
                startActivity(intent);
            }
        });

        mOpenRequestTv = (TextView) mNavigationView.findViewById(R.id.tv_open_request);
        mOpenRequestTv.setTypeface(mBaseTextFont);
        mOpenRequestLine = mNavigationView.findViewById(R.id.line_open_request);
        mOpenRequestLayout = (LinearLayout) mNavigationView.findViewById(R.id.layout_open_request);
        mOpenRequestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(BaseActivity.this, OpenRequestActivity.class);
                startActivity(intent);
            }
        });

        mFinishedRequestTv = (TextView) mNavigationView.findViewById(R.id.tv_finished_request);
        mFinishedRequestTv.setTypeface(mBaseTextFont);
        mFinishedRequestLine = mNavigationView.findViewById(R.id.line_finished_request);
        mFinishedRequestLayout = (LinearLayout) mNavigationView.findViewById(R.id.layout_finished_request);
        mFinishedRequestLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(BaseActivity.this, FinishedRequestActivity.class);
                startActivity(intent);
            }
        });

        mOpenOrderTv = (TextView) mNavigationView.findViewById(R.id.tv_open_order);
        mOpenOrderTv.setTypeface(mBaseTextFont);
        mOpenOrderLine = mNavigationView.findViewById(R.id.line_open_order);
        mOpenOrderLayout = (LinearLayout) mNavigationView.findViewById(R.id.layout_open_order);
        mOpenOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(BaseActivity.this, OpenOrderActivity.class);
                startActivity(intent);
            }
        });

        mFinishedOrderTv = (TextView) mNavigationView.findViewById(R.id.tv_finished_order);
        mFinishedOrderTv.setTypeface(mBaseTextFont);
        mFinishedOrderLine = mNavigationView.findViewById(R.id.line_finished_order);
        mFinishedOrderLayout = (LinearLayout) mNavigationView.findViewById(R.id.layout_finished_order);
        mFinishedOrderLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(BaseActivity.this, FinishedOrderActivity.class);
                startActivity(intent);
            }
        });

        mCarTv = (TextView) mNavigationView.findViewById(R.id.tv_car);
        mCarTv.setTypeface(mBaseTextFont);
        mCarLine = mNavigationView.findViewById(R.id.line_car);
        mCarLayout = (LinearLayout) mNavigationView.findViewById(R.id.layout_car);
        mCarLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();
                Intent intent = new Intent(BaseActivity.this, CarFeaturesActivity.class);
                startActivity(intent);
            }
        });

        // The invite icon shares the stored invitation code; setUpUserType decides whether the
        // icon is visible at all.
        mInviteFriendsIv = (ImageView) mNavigationView.findViewById(R.id.img_invite_friends);
        mInviteFriendsIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDrawerLayout.closeDrawers();
                inviteFriend(mPrefsManger.getInvitationCode());
            }
        });

        // This must stay after every lookup above, because setUpUserType changes the visibility of
        // all the menu layouts, their lines and the invite icon.
        setUpUserType(mPrefsManger.getUserType());
    }

    /**
     * Finishes the main screen and each drawer destination through their static getInstance
     * accessors, then clears the stored user data and opens the login screen. Each finish sits in
     * its own try block, so an exception while fetching or finishing one screen is ignored and the
     * remaining screens are still finished.
     */
    private void logout() {
        try {
            MainActivity.getInstance().finish();
        } catch (Exception e) {
        }
        try {
            BalanceActivity.getInstance().finish();
        } catch (Exception e) {
        }
        try {
            SubscriptionActivity.getInstance().finish();
        } catch (Exception e) {
        }
        try {
            OpenRequestActivity.getInstance().finish();
        } catch (Exception e) {
        }
        try {
            FinishedRequestActivity.getInstance().finish();
        } catch (Exception e) {
        }
        try {
            OpenOrderActivity.getInstance().finish();
        } catch (Exception e) {
        }
        try {
            FinishedOrderActivity.getInstance().finish();
        } catch (Exception e) {
        }
        try {
            CarFeaturesActivity.getInstance().finish();
        } catch (Exception e) {
        }

        // User info is cleared before the login screen starts, so the login screen does not see
        // the previous user's stored data.
        mPrefsManger.clearUserInfo();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Builds a plain-text send intent and lets the user choose the target app through a system
     * chooser. The body holds the invite text, the app name in quotes and a store listing link
     * built from this package's name. The last line is the invite-code label followed by the code.
     * For example, a package a.b and code X1 give a link ending in id=a.b and a final line ending
     * in X1.
     */
    private void inviteFriend(String invitationCode) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        String subject = getString(R.string.invite_friend_title);
        String text = getString(R.string.invite_friend_text) + " " + "\"" + getString(R.string.app_name) + "\"" + " :\n" +
                "https://play.google.com/store/apps/details?id=" + getPackageName()
                + "\n" + getString(R.string.invite_friend_code)
                + invitationCode;

        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sendIntent, getString(R.string.invite_friend_share_on)));
    }

    /**
     * Shows exactly one of two menu sets. Any value other than ACCOUNT_TYPE_USER, including
     * unknown ones, gets the subscription, open order, finished order and car items, and the
     * invite icon is hidden. Each divider line is toggled together with its layout so no stray
     * separators remain, and GONE removes hidden items from the layout instead of leaving blank
     * space.
     */
    private void setUpUserType(int userType) {
        // user type 5 gets the request menu items, every other type the order menu items
        if (userType == RegisterActivity.ACCOUNT_TYPE_USER) {
            mSubscriptionLayout.setVisibility(View.GONE);
            mSubscriptionLine.setVisibility(View.GONE);

            mOpenRequestLayout.setVisibility(View.VISIBLE);
            mOpenRequestLine.setVisibility(View.VISIBLE);

            mFinishedRequestLayout.setVisibility(View.VISIBLE);
            mFinishedRequestLine.setVisibility(View.VISIBLE);

            mOpenOrderLayout.setVisibility(View.GONE);
            mOpenOrderLine.setVisibility(View.GONE);

            mFinishedOrderLayout.setVisibility(View.GONE);
            mFinishedOrderLine.setVisibility(View.GONE);

            mCarLayout.setVisibility(View.GONE);
            mCarLine.setVisibility(View.GONE);

            mInviteFriendsIv.setVisibility(View.VISIBLE);
        } else {
            mSubscriptionLayout.setVisibility(View.VISIBLE);
            mSubscriptionLine.setVisibility(View.VISIBLE);

            mOpenRequestLayout.setVisibility(View.GONE);
            mOpenRequestLine.setVisibility(View.GONE);

            mFinishedRequestLayout.setVisibility(View.GONE);
            mFinishedRequestLine.setVisibility(View.GONE);

            mOpenOrderLayout.setVisibility(View.VISIBLE);
            mOpenOrderLine.setVisibility(View.VISIBLE);

            mFinishedOrderLayout.setVisibility(View.VISIBLE);
            mFinishedOrderLine.setVisibility(View.VISIBLE);

            mCarLayout.setVisibility(View.VISIBLE);
            mCarLine.setVisibility(View.VISIBLE);

            mInviteFriendsIv.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the balance currently stored in preferences, so a subclass must update preferences
     * before calling this. Appending an empty string turns the value into text, so a numeric
     * balance is not passed to the setText overload that takes a string resource id.
     */
    protected void updateBalance() {
        mBalanceTv.setText(mPrefsManger.getUserBalance() + "");
    }

    /**
     * The overlay container and its progress bar are shown together; hideLoading reverses both
     * steps.
     */
    protected void showLoading() {
        mLoadingLayout.setVisibility(View.VISIBLE);
        mLoadingProgressBar.setVisibility(View.VISIBLE);
    }

    protected void hideLoading() {
        mLoadingLayout.setVisibility(View.GONE);
        mLoadingProgressBar.setVisibility(View.GONE);
    }
}
