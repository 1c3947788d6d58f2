package com.welriren.washio.ui;

import android.view.View;

import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.objects.creators.ChangeTimesCreator;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.utils.Utils;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

class ChangeTimesFragmentClosure12 implements View.OnClickListener {
   final ChangeTimesFragment fragment;

   ChangeTimesFragmentClosure12(ChangeTimesFragment fragment) {
      this.fragment = fragment;
   }

   public void onClick(View view) {
      String pickupDay = (String)this.fragment.availableTimes.getPickupDays().get(this.fragment.dayPickUp.getValue());
      String pickupTime = (String)this.fragment.availableTimes.getPickupTimes(pickupDay).get(this.fragment.timePickUp.getValue());
      String dropOffDay = (String)this.fragment.availableTimes.getDropoffDays(pickupDay, pickupTime).get(this.fragment.dayDropOff.getValue());
      String dropOffTime = (String)this.fragment.availableTimes.getDropoffTimes(pickupDay, pickupTime, dropOffDay).get(this.fragment.timeDropOff.getValue());
      // drop-off only orders keep their pickup slot
      ChangeTimesCreator changeTimesCreator = new ChangeTimesCreator(this.fragment.order.getId(), this.fragment.isDropoffOnly?null:pickupDay, this.fragment.isDropoffOnly?null:pickupTime, dropOffDay, dropOffTime);
      Promise promise = OrderService.ChangeTimes(changeTimesCreator);
      ((BaseActivity)this.fragment.activity).showLoadingDialog();
      AndroidDeferredManager deferredManager = new AndroidDeferredManager();
      deferredManager.when(promise).done(new ChangeTimesFragmentLambda12x1(this)).fail(new ChangeTimesFragmentLambda12x2(this));
   }

   void onUpdateOrderDone(Object result) {
      ((BaseActivity)this.fragment.activity).hideLoadingDialog();
      this.fragment.activity.onBackPressed();
   }

   void onUpdateOrderFailed(Object result) {
      ((BaseActivity)this.fragment.activity).hideLoadingDialog();
      Utils.showToast(this.fragment.activity, "Failed to update the times");
   }
}
