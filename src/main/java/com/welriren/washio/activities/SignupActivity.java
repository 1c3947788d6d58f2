/*
 * Runs sign-up inside one container: the account form is added on first creation, and the address
 * and card steps each replace whatever is shown. Fragments reach the activity through the two
 * listener interfaces it implements. A link tap opens its URL in an outside viewer. Activity
 * results are forwarded to the Parse Facebook helper.
 */
package com.welriren.washio.activities;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.parse.ParseFacebookUtils;
import com.welriren.washio.R;
import com.welriren.washio.ui.AddAddressFragment;
import com.welriren.washio.ui.AddPaymentFragment;
import com.welriren.washio.ui.BaseFragment;
import com.welriren.washio.ui.SignupFragment;

/** Sign-up: the account form, then the address step, then the card step. */
public class SignupActivity extends BaseActivity implements BaseFragment.OnSignupViewRequestListener, SignupFragment.OnItemClickListener {
    public static final String SIGNING_UP = "SIGNING_UP";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        // On recreation the fragment manager restores the current fragment itself, so adding the
        // form only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new SignupFragment()).commit();
        }
    }

    private void show(Fragment fragment) {
        // Arguments must be set before the fragment is committed, and every step shown through
        // this method carries SIGNING_UP set to true.
        Bundle arguments = new Bundle();
        arguments.putBoolean(SIGNING_UP, true);
        fragment.setArguments(arguments);
        // No back-stack entry is added, so Back leaves the activity instead of returning to the
        // previous step.
        getFragmentManager().beginTransaction()
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .replace(R.id.container, fragment)
                .commit();
    }

    @Override
    public void onAddAddress() {
        show(new AddAddressFragment());
    }

    @Override
    public void onAddPayment() {
        show(new AddPaymentFragment());
    }

    @Override
    public void onItemClicked(String title, String url) {
        // The title is not used; if no installed app can open the URL, startActivity throws.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result lets a Facebook login started during sign-up complete.
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }
}
