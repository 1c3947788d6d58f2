/*
 * Shows the current account's profile form, pre-filled from the SessionManager, and lets the user
 * edit name, email and phone, log out, or open addresses and payments through the host activity.
 * Every edit in the four fields runs afterTextChanged, which compares all field values with the
 * cached current* snapshot and shows the done button only when at least one field holds a valid
 * change. Tapping done writes the trimmed values to the Parse user in the background and, on
 * success, refreshes the snapshot so the button hides again. Logging out clears the stored tokens
 * and the session user, then restarts the app.
 */
package com.welriren.washio.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.AccountService;
import com.brademex.washiocore.network.firebase.FirebaseManager;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.applications.Config;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.utils.SessionManager;
import com.welriren.washio.utils.Utils;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

public class ProfileFragment extends BaseFragment implements TextWatcher {

    private static final String TAG = "ProfileFragment";

    private EditText firstName;
    private EditText lastName;
    private EditText email;
    private EditText phone;

    /**
     * Visible only while the form differs validly from the snapshot; afterTextChanged and the save
     * callback are what toggle it.
     */
    private View doneButton;

    /**
     * Snapshot of the last loaded or saved values that afterTextChanged compares against;
     * currentPhone is kept normalized so it matches the normalized input it is compared with.
     */
    private String currentFirstName;
    private String currentLastName;
    private String currentEmail;
    private String currentPhone;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.profile_view, container, false);

        ((ImageView)view.findViewById(R.id.hero_image)).setImageResource(R.drawable.profile_hero_info);
        ((TextView)view.findViewById(R.id.title)).setText(R.string.your_account);
        
        ImageView leftNavButton = (ImageView)view.findViewById(R.id.left_nav_button);
        Drawable drawable = leftNavButton.getDrawable();
        // SRC_IN keeps the icon's shape and replaces its colour with white.
        drawable.setColorFilter(ContextCompat.getColor(activity, R.color.white), PorterDuff.Mode.SRC_IN);
        leftNavButton.setImageDrawable(drawable);
        leftNavButton.setVisibility(View.VISIBLE);

        // The cast requires the host activity to implement OnViewItemActionListener; otherwise the
        // tap throws ClassCastException.
        leftNavButton.setOnClickListener(navButton -> ((OnViewItemActionListener)activity).onNavIconClicked());

        view.findViewById(R.id.log_out).setOnClickListener(v -> {
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.log_out)
                        .setMessage(R.string.confirm_log_out)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ((BaseActivity)activity).showLoadingDialog();
                                // On success both tokens are cleared, Firebase is unauthenticated
                                // and the session user is reset; on failure only a toast is shown;
                                // in either case the always block hides the loading dialog shown
                                // just before.
                                AccountService.Logout().done(result -> {
                                    com.brademex.washiocore.ConfigBase.setFirebaseToken("");
                                    com.brademex.washiocore.ConfigBase.setWashioToken("");
                                    FirebaseManager.INSTANCE.unauthenticate();

                                    // The two API modes clear the session user through different
                                    // setUser overloads: null on V2, two empty strings otherwise.
                                    if (Config.USE_V2_API) {
                                        SessionManager.getSessionManager().setUser(activity, null);
                                    } else {
                                        SessionManager.getSessionManager().setUser(activity,"","");
                                    }

                                    // The restart comes only after tokens and session are cleared,
                                    // so the relaunched app starts without them.
                                    Utils.restartApp(activity);
                                }).fail(result -> {
                                    android.util.Log.d(TAG, "Failed to log out");
                                    Utils.showToast(activity, "Failed to log out");
                                }).always((state, resolved, rejected) -> {
                                    ((BaseActivity) activity).hideLoadingDialog();
                                });
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
        });

        SessionManager sm = SessionManager.getSessionManager();
        firstName = (EditText)view.findViewById(R.id.first_name);
        currentFirstName = sm.getFirstName();
        // The text is set before the listener is added so loading the initial value does not fire
        // afterTextChanged, which would dereference doneButton and the later fields while they are
        // still null.
        firstName.setText(currentFirstName);
        // This fragment watches all four fields, so any edit reruns the full comparison rather
        // than checking just the edited field.
        firstName.addTextChangedListener(this);
        // Returning false leaves the touch to the EditText, so focus and selection still work
        // after the cursor is made visible.
        firstName.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                firstName.setCursorVisible(true);
                return false;
            }
        });

        lastName = (EditText)view.findViewById(R.id.last_name);
        currentLastName = sm.getLastName();
        lastName.setText(currentLastName);
        lastName.addTextChangedListener(this);

        email = (EditText)view.findViewById(R.id.email);
        currentEmail = sm.getEmail();
        email.setText(currentEmail);
        email.addTextChangedListener(this);

        phone = (EditText)view.findViewById(R.id.phone);
        // The formatting watcher goes on before setText so the loaded number is shown formatted;
        // the fragment's own watcher is added only afterwards, keeping the initial text from
        // triggering afterTextChanged.
        phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        currentPhone = sm.getPhone();
        if (!TextUtils.isEmpty(currentPhone)){
            // Only the last 10 characters of a longer stored value are shown, e.g. a 12-character
            // "+15551234567" becomes "5551234567"; values of 10 characters or fewer are shown
            // whole.
            phone.setText(currentPhone.substring(currentPhone.length() > 10 ? currentPhone.length()-10 : 0));
            // cache the last 10 digits
            currentPhone = Utils.normalizeNumber(phone.getText().toString());

        } else
            currentPhone = "";
        phone.addTextChangedListener(this);

        view.findViewById(R.id.addresses).setOnClickListener(v -> {
            // The instanceof check makes the tap do nothing when the host activity does not
            // implement the listener.
            if (activity instanceof OnAddressesListener) {
                ((OnAddressesListener) activity).onAddressesClicked();
            }
        });

        view.findViewById(R.id.payments).setOnClickListener(v -> {
            if (activity instanceof OnPaymentsListener) {
                ((OnPaymentsListener) activity).onPaymentsClicked();
            }
        });

        doneButton = view.findViewById(R.id.fab_button_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A current user with an objectId is updated in place; otherwise the values go
                // onto a new ParseUser.
                ParseUser user;
                if (ParseUser.getCurrentUser().getObjectId() != null)
                    user = ParseUser.getCurrentUser();
                else
                    user = new ParseUser();

                user.setEmail(email.getText().toString().trim());

                user.put("first_name", firstName.getText().toString().trim());
                user.put("last_name", lastName.getText().toString().trim());
                // The phone is stored as displayed, including the formatting watcher's characters,
                // not in normalized form.
                user.put("phone", phone.getText().toString().trim());
                ((BaseActivity)activity).showLoadingDialog();
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        ((BaseActivity)activity).hideLoadingDialog();
                        // On success the snapshot is reset from the fields and the button hidden,
                        // so further edits are compared against what was saved; on failure both
                        // stay as they were and the user can tap done again.
                        if (e == null) {
                            Utils.showToast(activity, R.string.updated);
                            currentFirstName = firstName.getText().toString();
                            currentLastName = lastName.getText().toString();
                            currentEmail = email.getText().toString();
                            // Normalized the same way as tempPhone in afterTextChanged so the two
                            // compare equal after a save.
                            currentPhone = Utils.normalizeNumber(phone.getText().toString());
                            doneButton.setVisibility(View.GONE);

                        } else {
                            Utils.showToast(activity, "Update fail: " + e.getMessage());
                        }
                    }
                });
            }
        });

        TextView appVersion = (TextView)view.findViewById(R.id.app_version);
        appVersion.setText(ConfigBase.getVersion(activity));
        return view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    /**
     * The Editable argument is ignored; all four fields are read again each time.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String tempFirstName = firstName.getText().toString();
        String tempLastName = lastName.getText().toString();
        String tempEmail = email.getText().toString();
        String tempPhone = Utils.normalizeNumber(phone.getText().toString());

        // A field counts as changed only when it is non-empty and differs from the snapshot; email
        // must also pass isValidEmail and the normalized phone must be exactly 10 long. Clearing a
        // field therefore never shows the button: with currentFirstName "Ann" and the field
        // emptied, nothing counts and the button hides. If one field holds a valid change, the
        // button shows even when another is invalid.
        if ((!TextUtils.isEmpty(tempFirstName) && !tempFirstName.equals(currentFirstName)) ||
                (!TextUtils.isEmpty(tempLastName) && !tempLastName.equals(currentLastName)) ||
                ((Utils.isValidEmail(tempEmail) && !tempEmail.equals(currentEmail))) ||
                (!TextUtils.isEmpty(tempPhone) && !tempPhone.equals(currentPhone) && Utils.normalizeNumber(tempPhone).length() == 10)) {
            doneButton.setVisibility(View.VISIBLE);
        } else {
            doneButton.setVisibility(View.GONE);
        }
    }

    /**
     * Optional host-activity callbacks; the click handlers check for them with instanceof before
     * calling.
     */
    public interface OnAddressesListener {
        void onAddressesClicked();
    }

    public interface OnPaymentsListener {
        void onPaymentsClicked();
    }
}
