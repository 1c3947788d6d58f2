/*
 * Shows a stack of cards that the user can drag freely, fling or tap, then animates each released
 * card to one of a few resting slots. Cards are registered with addDragView, which slides each one
 * in from below after its first layout. ViewDragHelper captures only registered cards and gets its
 * events from onInterceptTouchEvent and onTouchEvent. A release goes to animateView, which picks a
 * target from the card's index, fling speed, position and tap state, and stores the animation so
 * that a new touch can cancel it. mDragViews and mDragFrameLayoutController are read by the same
 * index.
 */
package com.welriren.washio.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import com.welriren.washio.R;
import com.welriren.washio.utils.TranslateAnimationEx;

import java.util.LinkedList;
import java.util.List;

public class DragFrameLayout extends FrameLayout {

  private ViewDragHelper mDragHelper;

  private List<View> mDragViews = new LinkedList<>();
  private List<DragFrameLayoutController> mDragFrameLayoutController = new LinkedList<>();

  /**
   * Screen size in pixels, read once in the constructor; its height is the base for the bottom
   * stack positions.
   */
  private Point displaySize;
  private int actionBarHeight;
  private int appBarTopPadding;
  /**
   * Set by onTouchEvent for a quick down-up and read, then cleared, by animateView.
   */
  private boolean cardTapped;
  private long timeCardTouch;

  /**
   * Receives true when its card is captured for a drag and false when the card is released.
   */
  public interface DragFrameLayoutController {
    void onDragDrop(boolean inDrag);
  }

  public DragFrameLayout(Context context) {
    this(context, null);
  }

  public DragFrameLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public DragFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    displaySize = new Point();
    wm.getDefaultDisplay().getSize(displaySize);
    actionBarHeight = (int) getResources().getDimension(R.dimen.abc_action_bar_default_height_material);
    appBarTopPadding = (int) getResources().getDimension(R.dimen.app_bar_top_padding);

    mDragHelper = ViewDragHelper.create(this, 1f, new ViewDragHelper.Callback() {

      @Override
      public boolean tryCaptureView(View child, int pointerId) {
        // Only cards added through addDragView can be dragged; the layout's other children ignore
        // drags.
        return mDragViews.contains(child);
      }

      @Override
      public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
        super.onViewPositionChanged(changedView, left, top, dx, dy);
        Log.d("DRAG", "onViewPositionChanged " + dx + " " + dy);
      }

      @Override
      public int clampViewPositionHorizontal(View child, int left, int dx) {
        Log.d("DRAG", "clampViewPositionHorizontal " + left + " " + dx);
        return left;
      }

      @Override
      public int clampViewPositionVertical(View child, int top, int dy) {
        Log.d("DRAG", "clampViewPositionVertical " + top + " " + dy);
        return top;
      }

      @Override
      public void onViewCaptured(View capturedChild, int activePointerId) {
        super.onViewCaptured(capturedChild, activePointerId);
        // Notifies the controller stored at the same index as the captured card.
        int count = mDragViews.size();
        for (int i = 0; i < count; i++) {
          if (mDragViews.get(i).equals(capturedChild)) {
            mDragFrameLayoutController.get(i).onDragDrop(true);
          }
        }
      }

      @Override
      public void onViewReleased(View releasedChild, float xvel, float yvel) {
        super.onViewReleased(releasedChild, xvel, yvel);
        // The vertical velocity from ViewDragHelper is in pixels per second and decides the fling
        // branches in animateView.
        animateView(releasedChild, yvel);
      }
    });
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    final int action = ev.getActionMasked();
    boolean interceptTouchEvent;
    // When a gesture ends, the helper is reset so the next gesture starts fresh, and returning
    // false lets children receive the up or cancel event.
    if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
      mDragHelper.cancel();
      interceptTouchEvent = false;
    } else {
      Log.d("DRAG", "onInterceptTouchEvent " + action + " " + ev.getX() + " " + ev.getY());
      // Any new touch stops a card that is still animating, so the helper can capture it where it
      // is.
      if (animation != null) {
        animation.cancel();
      }
      interceptTouchEvent = mDragHelper.shouldInterceptTouchEvent(ev);
    }
    return interceptTouchEvent;
  }

  @Override
  public boolean onTouchEvent(@NonNull MotionEvent event) {
    int action = MotionEventCompat.getActionMasked(event);
    if (action == MotionEvent.ACTION_DOWN) {
      // Times the press: for example, an up event 80 ms after the down counts as a tap, while 150
      // ms does not.
      timeCardTouch = System.currentTimeMillis();
      cardTapped = false;
    } else if (action == MotionEvent.ACTION_UP) {
      long timeUp = System.currentTimeMillis() - timeCardTouch;
      if (timeUp < 100) {
        cardTapped = true;
      }
    }
    // This must run after the tap check, because on ACTION_UP the helper's release calls
    // animateView, which reads cardTapped. Returning true keeps the rest of the gesture coming to
    // this view.
    mDragHelper.processTouchEvent(event);
    return true;
  }

  @Override
  public void addView(View child, int width, int height) {
    super.addView(child, width, height);
  }

  public void addDragView(final View dragView, final int index) {

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Log.d("", "ZVALUE " + index * 2);
      // Elevation grows with index; for example, index 2 gives 4, so later cards draw above
      // earlier ones.
      dragView.setTranslationZ(index * 2);
    }
    // A no-op controller is appended for each card, so the release and capture loops have an entry
    // to call.
    setDragFrameController(dropped -> {
    });
    // Inserts the card, then trims every entry after it from mDragViews only. For example, [a,b,c]
    // with index 1 becomes [a,d,b,c], and the loop removes index 2 twice, leaving [a,d]; trimmed
    // cards stay in the layout but can no longer be dragged.
    mDragViews.add(index, dragView);
    int count = mDragViews.size();
    if (count > index + 1) {
      for (int i = index + 1; i < count; i++) {
        mDragViews.remove(index + 1);
      }
    }
    dragView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @SuppressLint("NewApi")
      @Override
      public void onGlobalLayout() {
        // Centers the card (parent 1080 wide, card 900 gives diffX 90) and shifts it down by the
        // parent's height to start below view. The 5001 velocity passed next beats the 5000
        // threshold, so a non-first card slides to the bottom stack, while index 0 always goes to
        // the top slot.
        int diffX = DragFrameLayout.this.getWidth() / 2 - dragView.getWidth() / 2;
        dragView.layout(dragView.getLeft() + diffX, dragView.getTop() + DragFrameLayout.this.getHeight(),
            dragView.getRight() + diffX, dragView.getBottom() + DragFrameLayout.this.getHeight());

        //slide up
        animateView(dragView, 5001);
        // The listener is removed after its first call so later layouts do not slide the card in
        // again; removeGlobalOnLayoutListener is the older name for the same call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          dragView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          dragView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
      }
    });
  }

  public void setDragFrameController(DragFrameLayoutController dragFrameLayoutController) {
    mDragFrameLayoutController.add(dragFrameLayoutController);
  }

  /**
   * The last started animation; onInterceptTouchEvent cancels it when a new touch begins.
   */
  private TranslateAnimationEx animation;

  private void animateView(final View releasedChild, float yvel) {
    int top = 0;
    int left;

    int z = 0;
    boolean isFirstCard = false;
    // Position counts from the end of the list: with 3 cards and the released card at index 1, it
    // is 2. If the card is not found, it stays 1 and the card is not treated as first.
    int position = 1;
    int count = mDragViews.size();
    for (int i = 0; i < count; i++) {
      View view = mDragViews.get(i);
      if (view.equals(releasedChild)) {
        mDragFrameLayoutController.get(i).onDragDrop(false);
        position = count - i;
        if (i == 0) {
          isFirstCard = true;
        }
        break;
      }
    }

    // Branches are tried in order. The first card always returns to the top slot. A fast downward
    // fling (above 5000) goes to the bottom stack. A fast upward fling, a release in the upper
    // half, a slow upward release or a tap goes to the second slot. Anything else goes to the
    // bottom stack.
    if (isFirstCard) {
      left = releasedChild.getLeft();
      int x = getWidth() / 2 - releasedChild.getWidth() / 2;
      top = releasedChild.getTop();
      // The top slot sits just below the app bar, at actionBarHeight + appBarTopPadding.
      int y = actionBarHeight + appBarTopPadding;
      animation = new TranslateAnimationEx(releasedChild, 500, left, x, top, y);
      z = 0;
      Log.d("", "ZVALUE a " + z);
    } else if (yvel > 5000) {
      left = releasedChild.getLeft();
      int x = getWidth() / 2 - releasedChild.getWidth() / 2;
      top = releasedChild.getTop();
      // Each card gets its own band in the bottom stack. For example, screen height 1920,
      // actionBarHeight 168 and position 2 give y 1584, and z becomes (3 - 2) * 2 = 2 with 3
      // cards.
      int y = displaySize.y - actionBarHeight * position;
      animation = new TranslateAnimationEx(releasedChild, 500, left, x, top, y);
      z = (count - position) * 2;
      Log.d("", "ZVALUE b " + z);
    } else if (yvel < -5000) {
      // TRANSFORM VIEW TO FIRST CARD
      // Animate view
      left = releasedChild.getLeft();
      int x = getWidth() / 2 - releasedChild.getWidth() / 2;
      top = releasedChild.getTop();
      // The second slot sits one action-bar height below the top slot.
      int y = actionBarHeight * 2 + appBarTopPadding;
      animation = new TranslateAnimationEx(releasedChild, 500, left, x, top, y);
      z = 0;
      Log.d("", "ZVALUE c " + z);
    } else if (releasedChild.getTop() < getHeight() / 2) {
      // TRANSFORM VIEW TO SECOND CARD
      // Animate view
      left = releasedChild.getLeft();
      int x = getWidth() / 2 - releasedChild.getWidth() / 2;
      top = releasedChild.getTop();
      int y = actionBarHeight * 2 + appBarTopPadding;
      animation = new TranslateAnimationEx(releasedChild, 500, left, x, top, y);
      z = 2;
      Log.d("", "ZVALUE d " + z);
    } else if (yvel < 0) {
      left = releasedChild.getLeft();
      int x = getWidth() / 2 - releasedChild.getWidth() / 2;
      top = releasedChild.getTop();
      int y = actionBarHeight * 2 + appBarTopPadding;
      animation = new TranslateAnimationEx(releasedChild, 500, left, x, top, y);
      z = 2;
      Log.d("", "ZVALUE e " + z);
    } else if (cardTapped) {
      // TRANSFORM VIEW TO SECOND CARD
      // Animate view
      cardTapped = false;
      // The tap flag is cleared so it applies only to this release.
      left = releasedChild.getLeft();
      int x = getWidth() / 2 - releasedChild.getWidth() / 2;
      top = releasedChild.getTop();
      int y = actionBarHeight * 2 + appBarTopPadding;
      animation = new TranslateAnimationEx(releasedChild, 500, left, x, top, y);
      z = 0;
      Log.d("", "ZVALUE f " + z);
    } else {
      // Slide down

      // Animate view
      left = releasedChild.getLeft();
      int x = getWidth() / 2 - releasedChild.getWidth() / 2;
      top = releasedChild.getTop();
      int y = displaySize.y - actionBarHeight * position;
      animation = new TranslateAnimationEx(releasedChild, 500, left, x, top, y);
      z = (count - position) * 2;
      Log.d("", "ZVALUE f " + z);
    }
    // Keeps the card drawn at its target after the animation ends instead of jumping back.
    animation.setFillAfter(true);
    animation.setFillEnabled(true);
    final int finalZValue = z;
    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        }

        if (finalZValue == 2) {
          for (int i = 1; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.equals(releasedChild)) {
              break;
            }
          }
        }
        Log.d("", "LEFT " + releasedChild.getLeft() + " TOP " + releasedChild.getTop());
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }
    });
    // The overshoot interpolator carries the card slightly past its target before it settles.
    animation.setInterpolator(new OvershootInterpolator());
    animation.animate();
  }
}
