/*
 * Wraps a list of v1 addresses, held by reference as given, so later changes to that list show
 * through the getter.
 */
package com.welriren.washio.pojo;

import com.brademex.washiocore.objects.AddressesV1;

import java.util.ArrayList;

public class AddressList {
    private final ArrayList<AddressesV1> addressListV1;

    public AddressList(ArrayList<AddressesV1> addressListV1) {
        this.addressListV1 = addressListV1;
    }

    public ArrayList<AddressesV1> getAddressListV1() {
        return addressListV1;
    }
}
