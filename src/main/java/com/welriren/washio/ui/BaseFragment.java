/*
 * Base fragment that stores its host activity and the session user id on attach, slides its view
 * vertically on open and close transitions, and clears a private framework field on detach. The
 * slide only happens when containerHeight has been set above zero; otherwise the default animator
 * is returned. Two nested interfaces declare the callbacks a host can implement to handle screen
 * requests.
 */
package com.welriren.washio.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;

import com.brademex.washiocore.objects.OrderInventoryItem;
import com.welriren.washio.applications.Config;
import com.welriren.washio.utils.SessionManager;

import java.lang.reflect.Field;

public class BaseFragment extends Fragment
{
  protected FragmentActivity activity;
  /**
   * Slide distance for the "y" property, in pixels; left at zero, the custom slides are skipped.
   */
  protected int containerHeight;
  protected int userId;
  protected String userIdStr;

  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    // The cast throws ClassCastException if the host is not a FragmentActivity.
    this.activity = ((FragmentActivity)activity);
    // Only one of userId or userIdStr is filled, chosen by Config.USE_V2_API; the other keeps its
    // default of 0 or null.
    if (Config.USE_V2_API)
      this.userId = SessionManager.getSessionManager().getUserId(activity);
    else
      this.userIdStr = SessionManager.getSessionManager().getUserIdStr(activity);
  }

  public Animator onCreateAnimator(int transit, boolean enter, int nextAnim)
  {
    if (this.containerHeight > 0)
    {
      // 4097: fragment open transition, slides the view vertically
      if (transit == 4097)
      {
        if (enter)
          return ObjectAnimator.ofFloat(getView(), "y", new float[] { this.containerHeight, 0.0F });
        return ObjectAnimator.ofFloat(getView(), "y", new float[] { 0.0F, -this.containerHeight });
      }
      // 8194: fragment close transition, slides the view the opposite way
      if (transit == 8194)
      {
        if (enter)
          return ObjectAnimator.ofFloat(getView(), "y", new float[] { -this.containerHeight, 0.0F });
        return ObjectAnimator.ofFloat(getView(), "y", new float[] { 0.0F, this.containerHeight });
      }
    }
    return super.onCreateAnimator(transit, enter, nextAnim);
  }

  public void onDetach()
  {
    super.onDetach();
    // Reset the framework's private child fragment manager field; failures are ignored
    try
    {
      // getDeclaredField throws NoSuchFieldException when Fragment has no field of that name,
      // which the catch below ignores.
      Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
      childFragmentManager.setAccessible(true);
      childFragmentManager.set(this, null);
    }
    catch (NoSuchFieldException | IllegalAccessException exception)
    {
    }
  }

  public abstract interface OnNewViewRequestListener
  {
    public abstract void getLatestOrder();

    public abstract void onAddAddress();

    public abstract void onAddCardClicked();

    public abstract void onAddDamagedItem();

    public abstract void onContactList();

    public abstract void onDamagedItemsClicked();

    public abstract void onEditAddress(int position);

    public abstract void onEditImage(Bitmap bitmap);

    public abstract void onOrderConfirmation(String addressId, String zip, String pickupDay, String pickupTime, String dropoffDay, String dropoffTime, String stripeCardId, String notes, String isFreeAndClear, String address, String recurrence);

    public abstract void onOrderStatusChanged();

    public abstract void onPreferencesClicked();

    public abstract void onRecurringOrder();

    public abstract void onRedeemCouponClicked();

    public abstract void onUpdateDamagedItem(OrderInventoryItem item);

    public abstract void onNewViewRequest(String view, Object data);
  }

  public abstract interface OnSignupViewRequestListener
  {
    public abstract void onAddAddress();

    public abstract void onAddPayment();
  }
}
