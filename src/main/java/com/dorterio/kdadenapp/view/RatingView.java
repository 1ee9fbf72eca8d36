/*
 * Draws a five-star rating control inflated from view_rating, keeping the current rating as an
 * integer from 0 to 5 and one filled-or-empty flag per star. Tapping a star while enabled sets the
 * rating to that star's position through setRating and then notifies the registered listener.
 * Calling setRating from code updates the stars without any notification. setEnabled only gates
 * these taps, and the flag lives in a private field rather than in the view's own enabled state.
 */
package com.dorterio.kdadenapp.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorterio.kdadenapp.R;

/**
 * A view similar to a {@link android.widget.RatingBar}, made of five clickable star images.
 */
public class RatingView extends LinearLayout {

  private ImageView mStarOneIv;
  private ImageView mStarTwoIv;
  private ImageView mStarThreeIv;
  private ImageView mStarFourIv;
  private ImageView mStarFiveIv;

  /**
   * Each flag is true while its star shows the empty image; setRating keeps all five in step with
   * the images and with mRating.
   */
  private boolean isOneEmpty = true;
  private boolean isTwoEmpty = true;
  private boolean isThreeEmpty = true;
  private boolean isFourEmpty = true;
  private boolean isFiveEmpty = true;

  /**
   * Always between 0 and 5, because setRating maps any other input to 0.
   */
  private int mRating = 0;

  /**
   * Gates star taps only; setRating called from code works regardless of this flag.
   */
  private boolean isEnabled = true;

  /**
   * Each constructor forwards to the matching LinearLayout constructor and then calls init, so the
   * stars exist however the view is created.
   */
  public RatingView(Context context) {
    super(context);
    init(context);
  }

  public RatingView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  @TargetApi(11)
  public RatingView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  @TargetApi(21)
  public RatingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(context);
  }

  /**
   * Inflating with attachToRoot true adds the star images as children of this layout. findViews
   * must follow the inflate call, because the star ids come from that layout.
   */
  private void init(Context context) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.view_rating, this, true);
    findViews();
  }

  /**
   * Each listener calls setRating before dispatching, so the listener reads the new value through
   * getRating. For example, tapping the third star fills stars one to three and passes 3 to the
   * listener.
   */
  private void findViews() {
    mStarOneIv = (ImageView) findViewById(R.id.img_star_1);
    mStarOneIv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isEnabled) {
          setRating(1);
          dispatchRatingChange();
        }
      }
    });
    mStarTwoIv = (ImageView) findViewById(R.id.img_star_2);
    mStarTwoIv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isEnabled) {
          setRating(2);
          dispatchRatingChange();
        }
      }
    });
    mStarThreeIv = (ImageView) findViewById(R.id.img_star_3);
    mStarThreeIv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isEnabled) {
          setRating(3);
          dispatchRatingChange();
        }
      }
    });
    mStarFourIv = (ImageView) findViewById(R.id.img_star_4);
    mStarFourIv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isEnabled) {
          setRating(4);
          dispatchRatingChange();
        }
      }
    });
    mStarFiveIv = (ImageView) findViewById(R.id.img_star_5);
    mStarFiveIv.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        if (isEnabled) {
          setRating(5);
          dispatchRatingChange();
        }
      }
    });
  }

  /**
   * Fills stars 1 through rate and empties the rest. Values outside 0 to 5 fall to the default
   * branch, which clears the stars just like 0: setRating(7) or setRating(-1) leaves all five
   * empty and getRating returning 0. No listener is notified from here.
   */
  public void setRating(int rate) {
    switch (rate) {
      case 0: {
        isOneEmpty = true;
        isTwoEmpty = true;
        isThreeEmpty = true;
        isFourEmpty = true;
        isFiveEmpty = true;
        mStarOneIv.setImageResource(R.drawable.img_star_empty);
        mStarTwoIv.setImageResource(R.drawable.img_star_empty);
        mStarThreeIv.setImageResource(R.drawable.img_star_empty);
        mStarFourIv.setImageResource(R.drawable.img_star_empty);
        mStarFiveIv.setImageResource(R.drawable.img_star_empty);

        mRating = 0;
        break;
      }
      case 1: {
        isOneEmpty = false;
        isTwoEmpty = true;
        isThreeEmpty = true;
        isFourEmpty = true;
        isFiveEmpty = true;
        mStarOneIv.setImageResource(R.drawable.img_star);
        mStarTwoIv.setImageResource(R.drawable.img_star_empty);
        mStarThreeIv.setImageResource(R.drawable.img_star_empty);
        mStarFourIv.setImageResource(R.drawable.img_star_empty);
        mStarFiveIv.setImageResource(R.drawable.img_star_empty);

        mRating = 1;
        break;
      }
      case 2: {
        isOneEmpty = false;
        isTwoEmpty = false;
        isThreeEmpty = true;
        isFourEmpty = true;
        isFiveEmpty = true;
        mStarOneIv.setImageResource(R.drawable.img_star);
        mStarTwoIv.setImageResource(R.drawable.img_star);
        mStarThreeIv.setImageResource(R.drawable.img_star_empty);
        mStarFourIv.setImageResource(R.drawable.img_star_empty);
        mStarFiveIv.setImageResource(R.drawable.img_star_empty);

        mRating = 2;
        break;

      }

      case 3: {
        isOneEmpty = false;
        isTwoEmpty = false;
        isThreeEmpty = false;
        isFourEmpty = true;
        isFiveEmpty = true;
        mStarOneIv.setImageResource(R.drawable.img_star);
        mStarTwoIv.setImageResource(R.drawable.img_star);
        mStarThreeIv.setImageResource(R.drawable.img_star);
        mStarFourIv.setImageResource(R.drawable.img_star_empty);
        mStarFiveIv.setImageResource(R.drawable.img_star_empty);

        mRating = 3;
        break;
      }

      case 4: {
        isOneEmpty = false;
        isTwoEmpty = false;
        isThreeEmpty = false;
        isFourEmpty = false;
        isFiveEmpty = true;
        mStarOneIv.setImageResource(R.drawable.img_star);
        mStarTwoIv.setImageResource(R.drawable.img_star);
        mStarThreeIv.setImageResource(R.drawable.img_star);
        mStarFourIv.setImageResource(R.drawable.img_star);
        mStarFiveIv.setImageResource(R.drawable.img_star_empty);

        mRating = 4;
        break;

      }

      case 5: {
        isOneEmpty = false;
        isTwoEmpty = false;
        isThreeEmpty = false;
        isFourEmpty = false;
        isFiveEmpty = false;
        mStarOneIv.setImageResource(R.drawable.img_star);
        mStarTwoIv.setImageResource(R.drawable.img_star);
        mStarThreeIv.setImageResource(R.drawable.img_star);
        mStarFourIv.setImageResource(R.drawable.img_star);
        mStarFiveIv.setImageResource(R.drawable.img_star);

        mRating = 5;
        break;
      }
      default: {
        isOneEmpty = true;
        isTwoEmpty = true;
        isThreeEmpty = true;
        isFourEmpty = true;
        isFiveEmpty = true;
        mStarOneIv.setImageResource(R.drawable.img_star_empty);
        mStarTwoIv.setImageResource(R.drawable.img_star_empty);
        mStarThreeIv.setImageResource(R.drawable.img_star_empty);
        mStarFourIv.setImageResource(R.drawable.img_star_empty);
        mStarFiveIv.setImageResource(R.drawable.img_star_empty);

        mRating = 0;
        break;
      }
    }
  }

  public int getRating() {
    return mRating;
  }

  /**
   * Holds a single listener, so a new one replaces the old. Passing null is allowed, because
   * dispatchRatingChange checks for it.
   */
  public void setOnRatingChangeListener(OnRatingChangeListener listener) {
    mOnRatingChangeListener = listener;
  }

  /**
   * Only stores the flag and does not call super, so the view's own enabled state and its
   * children's click handling stay unchanged.
   */
  @Override
  public void setEnabled(boolean enabled) {
    isEnabled = enabled;
  }

  @Override
  public boolean isEnabled() {
    return isEnabled;
  }

  private RatingView.OnRatingChangeListener mOnRatingChangeListener;

  public RatingView.OnRatingChangeListener getOnRatingChangeListener() {
    return mOnRatingChangeListener;
  }

  /**
   * Does nothing when no listener is set; otherwise it passes the rating that is current after the
   * preceding setRating call.
   */
  void dispatchRatingChange() {
    if (mOnRatingChangeListener != null) {
      mOnRatingChangeListener.onRatingChanged(getRating());
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
  }

  /**
   * Called only after a tap, so the rating it receives is always between 1 and 5.
   */
  public interface OnRatingChangeListener {
    void onRatingChanged(int rating);
  }
}
