package com.welriren.washio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.brademex.washiocore.network.UserService;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.pojo.AddressList;
import com.welriren.washio.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.jdeferred.android.AndroidDeferredManager;

class AddAddressFragmentClosure implements View.OnClickListener {
    final AddAddressFragment fragment;

    AddAddressFragmentClosure(AddAddressFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (this.fragment.address != null) {
            new AlertDialog.Builder(this.fragment.activity).setMessage(R.string.confirm_delete_address).setTitle(R.string.delete_address).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    ((BaseActivity) fragment.activity).showLoadingDialog();
                    new AndroidDeferredManager().when(UserService.DeleteAddress(fragment.address.getId())).done(deleted -> {
                        WashioApplicationEvents.deleteAddress(fragment.activity, fragment.address.getZip());
                        // Reload the addresses so the cached list no longer holds the deleted one
                        new AndroidDeferredManager().when(UserService.GetAddresses(fragment.userIdStr)).done(result -> {
                            ArrayList addressList = (ArrayList) result;
                            if (addressList != null) {
                                EventBus.getDefault().postSticky(new AddressList(addressList));
                            }
                        }).always((state, resolved, rejected) -> {
                            ((BaseActivity) fragment.activity).hideLoadingDialog();
                            fragment.activity.onBackPressed();
                        });
                    }).fail(exception -> {
                        ((BaseActivity) fragment.activity).hideLoadingDialog();
                        Utils.showToast(fragment.activity, R.string.failed_address_delete);
                    });
                }
            }).setNegativeButton(R.string.cancel, null).show();
        }
    }
}
