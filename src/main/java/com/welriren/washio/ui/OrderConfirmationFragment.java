/*
 * Builds the order-confirmation screen from the address and pickup and dropoff strings passed as
 * fragment arguments, then embeds a wallet fragment showing the payment details already chosen.
 * Tapping place order asks the Wallet API for the full wallet for a fixed one-item cart. The host
 * activity must be a MainActivity that already holds a masked wallet and a Google API client,
 * since both the button handler and the embedded fragment read them from it.
 */
package com.welriren.washio.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.wallet.Cart;
import com.google.android.gms.wallet.FullWalletRequest;
import com.google.android.gms.wallet.LineItem;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.fragment.SupportWalletFragment;
import com.google.android.gms.wallet.fragment.WalletFragmentInitParams;
import com.google.android.gms.wallet.fragment.WalletFragmentOptions;
import com.google.android.gms.wallet.fragment.WalletFragmentStyle;
import com.welriren.washio.R;
import com.welriren.washio.activities.MainActivity;
import com.welriren.washio.applications.Config;

public class OrderConfirmationFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Stays null when the fragment has no arguments, so no layout is inflated, no wallet
        // fragment is added and onCreateView returns null.
        View rootView = null;

        Bundle bundle = getArguments();
        if (bundle != null) {
            rootView = inflater.inflate(R.layout.order_confirmation_view, container, false);

            View appBar = rootView.findViewById(R.id.app_bar);
            appBar.setBackgroundColor(ContextCompat.getColor(activity, R.color.blue));

            ((TextView) rootView.findViewById(R.id.title)).setText(R.string.order_confirmation);
            rootView.findViewById(R.id.left_nav_button).setVisibility(View.GONE);

            TextView viewAddress = (TextView) rootView.findViewById(R.id.address);
            // The argument keys ADDRESS, PICKUP_STR and DROPOFF_STR must match the ones the caller
            // puts into the bundle, or the fields get null text.
            String address = bundle.getString("ADDRESS");
            viewAddress.setText(address);

            TextView viewPickup = (TextView) rootView.findViewById(R.id.pickup_time);
            // The pickup and dropoff strings are inserted into formatted resources, so the labels'
            // wording lives in the string resources, not here.
            String pickupStr = getString(R.string.pickup_colon, bundle.getString("PICKUP_STR"));
            viewPickup.setText(pickupStr);

            TextView viewDropoff = (TextView) rootView.findViewById(R.id.dropoff_time);
            String dropoffStr = getString(R.string.dropoff_colon, bundle.getString("DROPOFF_STR"));
            viewDropoff.setText(dropoffStr);

            Button placeOrderButton = (Button) rootView.findViewById(R.id.place_order);
            placeOrderButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The cart is fixed at one laundry pickup for 30.00 USD, and the cart total
                    // must agree with the single line item's total and unit price. The Google
                    // transaction ID ties this full request to the masked wallet the activity
                    // already holds.
                    final FullWalletRequest fullWalletRequest = FullWalletRequest.newBuilder()
                            .setCart(Cart.newBuilder()
                                    .setCurrencyCode("USD")
                                    .addLineItem(LineItem.newBuilder()
                                            .setCurrencyCode("USD")
                                            .setQuantity("1")
                                            .setDescription("Laundry Pickup")
                                            .setTotalPrice("30.00")
                                            .setUnitPrice("30.00")
                                            .build())
                                    .setTotalPrice("30.00")
                                    .build())
                            .setGoogleTransactionId(((MainActivity)activity).getMaskedWallet().getGoogleTransactionId())
                            .build();
                    // The request is sent through the activity's API client and its result is
                    // marked with request code 1002.
                    Wallet.Payments.loadFullWallet(((MainActivity)activity).getGoogleApiClient(), fullWalletRequest, 1002);
                }
            });


            createAndAddWalletFragment();
        }

        return rootView;
    }

    /**
     * Shows the chosen masked wallet inside the confirmation layout, styled to match this screen.
     */
    private void createAndAddWalletFragment() {
        WalletFragmentStyle walletFragmentStyle = new WalletFragmentStyle()
                .setMaskedWalletDetailsTextAppearance(R.style.WalletFragmentDetailsTextAppearance)
                .setMaskedWalletDetailsHeaderTextAppearance(R.style.WalletFragmentDetailsHeaderTextAppearance)
                .setMaskedWalletDetailsBackgroundColor(ContextCompat.getColor(activity, R.color.white))
                .setMaskedWalletDetailsButtonBackgroundResource(R.drawable.button_change_android_pay);

        // The wallet environment depends on whether the configured mode is exactly "production",
        // so any other mode string selects the other environment value.
        WalletFragmentOptions walletFragmentOptions =
                WalletFragmentOptions.newBuilder()
                        .setEnvironment(Config.getMode(activity).equals("production") ? 1 : 3)
                        .setFragmentStyle(walletFragmentStyle)
                        .setTheme(1)
                        .setMode(2)
                        .build();
        SupportWalletFragment walletFragment = SupportWalletFragment.newInstance(walletFragmentOptions);

        // Starts the fragment from the activity's existing masked wallet rather than a new
        // request, and gives any masked-wallet request it starts the code 1004.
        WalletFragmentInitParams.Builder startParamsBuilder = WalletFragmentInitParams.newBuilder()
                .setMaskedWallet(((MainActivity)activity).getMaskedWallet())
                .setMaskedWalletRequestCode(1004);
        walletFragment.initialize(startParamsBuilder.build());

        // Uses replace on the fixed container, so creating the view again swaps in a new wallet
        // fragment instead of stacking a second one.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.dynamic_wallet_masked_wallet_fragment, walletFragment)
                .commit();
    }
}
