package com.welriren.washio.ui;

import android.util.Log;

import com.brademex.washiocore.network.DropShopService;
import com.brademex.washiocore.network.firebase.FirebaseManager;
import com.brademex.washiocore.objects.AddressesV1;
import com.brademex.washiocore.objects.firebase.DropShop;
import com.welriren.washio.activities.MainActivity;
import com.welriren.washio.utils.Utils;
import com.welriren.washio.views.HorizontalPicker;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

class OrderFragmentClosure21 implements HorizontalPicker.OnItemSelected {
   final OrderFragment orderFragment;

   OrderFragmentClosure21(OrderFragment orderFragment) {
      this.orderFragment = orderFragment;
   }

   @Override
   public void onItemSelected(int index) {
    Promise getZip = DropShopService.GetDropShopByZip(((AddressesV1)this.orderFragment.addressList.getAddressListV1().get(index)).getZip());
    AndroidDeferredManager adm = new AndroidDeferredManager();
    adm.when(getZip)
            .done(result -> {
                if(result instanceof DropShop){
                    DropShop dropShop = (DropShop)result;
                    String lookupKey =dropShop.getDropShop().getLookupKey();
                    // Only re-register the times listener when the drop shop actually changes
                    if(!lookupKey.equals(this.orderFragment.currentDropShopLookupKey)) {
                        this.orderFragment.currentDropShopLookupKey = lookupKey;
                        FirebaseManager.INSTANCE.addAvailableTimesListener((MainActivity)this.orderFragment.getActivity(), this.orderFragment.currentDropShopLookupKey);
                    }
                } else {
                    Log.d("GetDropShopByZip", result.toString());
                }
            })
            .fail(result -> Utils.showToast(this.orderFragment.activity, "Failed to get the area info"))
            .always((state, resolved, rejected) -> this.orderFragment.updateMap(index));
   }
}
