package com.welriren.washio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.brademex.washiocore.network.OrderService;
import com.brademex.washiocore.objects.OrderStatusV1;
import com.brademex.washiocore.objects.creators.OrderStatusCreator;
import com.brademex.washiocore.objects.firebase.Order;
import com.welriren.washio.R;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.utils.Utils;
import com.parse.ParseUser;

import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

class ChangeTimesFragmentClosure6 implements View.OnClickListener {
   final ChangeTimesFragment fragment;
   final Order order;
   final Date start;

   ChangeTimesFragmentClosure6(ChangeTimesFragment fragment, Order order, Date start) {
      this.fragment = fragment;
      this.order = order;
      this.start = start;
   }

   public void onClick(View view) {
      DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int which) {
            switch(which) {
            case -1:
               Iterator iterator = fragment.orderStatusesV1.iterator();

               // move the order to the first cancelled status
               while(iterator.hasNext()) {
                  OrderStatusV1 orderStatus = (OrderStatusV1)iterator.next();
                  if(orderStatus.getStatusLookup().equals("ORDER_CANCELLED")) {
                     OrderStatusCreator orderStatusCreator = new OrderStatusCreator(order.getId(), orderStatus.getId(), ParseUser.getCurrentUser().getObjectId());
                     AndroidDeferredManager deferredManager = new AndroidDeferredManager();
                     Promise promise = OrderService.UpdateOrderStatus(orderStatusCreator);
                     deferredManager.when(promise).done(new DoneCallback() {
                        public void onDone(Object result) {
                           Date now = new Date();
                           long duration = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - start.getTime());
                           WashioApplicationEvents.orderCancelled(fragment.activity, order.getId(), duration);
                           fragment.activity.onBackPressed();
                        }
                     }).fail(new FailCallback() {
                        public void onFail(Object result) {
                           Utils.showToast(fragment.activity, "Failed to cancel the order");
                        }
                     });
                     break;
                  }
               }
            default:
            }
         }
      };
      (new AlertDialog.Builder(this.fragment.activity)).setMessage(R.string.confirm_msg_cancel_order).setPositiveButton(R.string.yes, dialogClickListener).setNegativeButton(R.string.no, dialogClickListener).show();
   }
}
