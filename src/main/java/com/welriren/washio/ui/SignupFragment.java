/*
 * Runs a signup screen that collects first name, last name, email, phone and password and shows
 * the next button only while every field passes its check. Each field's text changes become a
 * stream of Boolean validity values, and combineLatest merges the five streams. Registration goes
 * either to the V2 account service or to Parse, depending on Config.USE_V2_API. A Facebook login
 * can instead prefill the form and hide the password, and its Parse user is kept for the next
 * register call. After a successful signup the host activity is asked to show its add-address
 * step, if it implements that listener.
 */
package com.welriren.washio.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.AccountService;
import com.brademex.washiocore.network.UserService;
import com.brademex.washiocore.objects.Login;
import com.brademex.washiocore.objects.User;
import com.brademex.washiocore.objects.creators.FacebookLoginCreatorV1;
import com.brademex.washiocore.objects.creators.LoginCreator;
import com.brademex.washiocore.objects.creators.Registration;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.applications.Config;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.utils.SessionManager;
import com.welriren.washio.utils.Utils;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.SignUpCallback;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jdeferred.AlwaysCallback;
import org.jdeferred.DoneCallback;
import org.jdeferred.FailCallback;
import org.jdeferred.Promise;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func5;

public class SignupFragment extends BaseFragment {

    /**
     * Bound in onCreateView and read later by register, the editor-action handler and the async
     * callbacks, so those must only run after the view exists.
     */
    private EditText firstName, lastName, email, phone;
    private EditText password;
    /**
     * Its visibility is the switch between password signup and Facebook-prefilled signup: validity
     * and register both test it.
     */
    private View passwordFrame;
    /**
     * Set by the Facebook login callback and cleared on each onCreateView; register reuses it
     * instead of building a new ParseUser.
     */
    private ParseUser newParseUser;
    /**
     * Set at the end of onCreateView; registration duration is measured from this moment.
     */
    private Date start;

    /**
     * Implemented by the host activity to open a titled URL; the terms-of-service link is its only
     * use here.
     */
    public interface OnItemClickListener {
        void onItemClicked(String title, String url);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        final View rootView = inflater.inflate(R.layout.signup_view, container, false);

        // Drops any Facebook user from an earlier view, so a fresh screen starts a fresh Parse
        // signup.
        newParseUser = null;

        ImageView heroImage = (ImageView) rootView.findViewById(R.id.hero_image);
        heroImage.setImageResource(R.drawable.register_hero_info);

        final Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.app_bar);
        final TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setText(R.string.welcome_to_washio);

        final FloatingActionButton nextButton = (FloatingActionButton) rootView.findViewById(R.id.fab_button_next);
        // Hidden until the combined validity below reports every required field valid.
        nextButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                register();
            }
        });

        final View cardView = rootView.findViewById(R.id.card_view);
        final Animation slideCardView = AnimationUtils.loadAnimation(activity, R.anim.slide_in_bottom);
        cardView.startAnimation(slideCardView);

        firstName = (EditText) rootView.findViewById(R.id.first_name);
        // Each text change is mapped to its length; WelcomeTitleUpdater then switches the toolbar
        // title between the default welcome and a greeting with the first name.
        RxTextView.textChangeEvents(firstName)
                .map(new Func1<TextViewTextChangeEvent, Integer>() {
                    public Integer call(TextViewTextChangeEvent event) {
                        return event.text().length();
                    }
                })
                .subscribe(WelcomeTitleUpdater.create(this, title));

        // Each field gets its own stream of Boolean validity, produced by the stateless checks
        // defined at the bottom of this class.
        final Observable<Boolean> firstNameValid = RxTextView
                .textChangeEvents(firstName)
                .map(FirstNameCheck.create());

        lastName = (EditText) rootView.findViewById(R.id.last_name);
        final Observable<Boolean> lastNameValid = RxTextView
                .textChangeEvents(lastName)
                .map(LastNameCheck.create());

        email = (EditText) rootView.findViewById(R.id.email);
        final Observable<Boolean> emailValid = RxTextView
                .textChangeEvents(email)
                .map(EmailCheck.create());

        phone = (EditText) rootView.findViewById(R.id.phone);
        // The formatter adds separators while the user types, which is why the phone check counts
        // the length after Utils.normalizeNumber rather than the raw text length.
        phone.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        final Observable<Boolean> phoneValid = RxTextView
                .textChangeEvents(phone)
                .map(PhoneCheck.create());

        passwordFrame = rootView.findViewById(R.id.password_frame);
        password = (EditText) rootView.findViewById(R.id.password);
        final Observable<Boolean> passwordValid = RxTextView
                .textChangeEvents(password)
                .map(PasswordCheck.create());

        // combineLatest emits only after all five sources have emitted once; RxBinding text-change
        // streams emit the current text on subscribe, so the button state is set immediately and
        // is then recomputed on every keystroke.
        Observable.combineLatest(firstNameValid, lastNameValid, emailValid, phoneValid, passwordValid, ValidityCombiner.create())
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // The cast holds because ValidityCombiner returns combineValidity's array,
                        // ordered first name, last name, email, phone, password.
                        Boolean[] validity = (Boolean[]) o;

                        // Password validity counts only while the password frame is shown; the
                        // visibility is read here at evaluation time, so it takes effect on the
                        // next text change of any field.
                        boolean isValid = validity[0] && validity[1] && validity[2]
                                && validity[3] && (passwordFrame.getVisibility() == View.GONE || validity[4]);

                        if (isValid) {
                            nextButton.setVisibility(View.VISIBLE);
                        } else {
                            nextButton.setVisibility(View.GONE);
                        }
                    }
                });

        // Pressing the keyboard action on the password field either registers or explains why it
        // can't; returning true consumes the action in both cases.
        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (nextButton.getVisibility() == View.VISIBLE) {
                    register();
                } else {
                    // Display a message toast to indicate the current state of the controls
                    int errorMsgId;
                    // The checks run in the same order and use the same rules as the stream
                    // validators, so the toast names the first field that fails; for example, a
                    // valid name and email with a phone normalizing to 7 digits gives
                    // invalid_phone.
                    if (TextUtils.isEmpty(firstName.getText())) {
                        errorMsgId = R.string.invalid_firstname;
                    } else if (TextUtils.isEmpty(lastName.getText())) {
                        errorMsgId = R.string.invalid_lastname;
                    } else if (!Utils.isValidEmail(email.getText())) {
                        errorMsgId = R.string.invalid_email;
                    } else if (Utils.normalizeNumber(phone.getText().toString()).length() != 10) {
                        errorMsgId = R.string.invalid_phone;
                    } else if (password.getText().length() < 5) {
                        errorMsgId = R.string.password_too_short;
                    } else {
                        // Reached when every listed check passes but the button is still hidden.
                        errorMsgId = R.string.complete_your_info;
                    }
                    Utils.showToast(activity, errorMsgId);
                }
                return true;
            }
        });

        final View fbLoginButton = rootView.findViewById(R.id.facebook_login_button);
        fbLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectFacebook();
            }
        });

        final View washioTOS = rootView.findViewById(R.id.washio_tos);
        washioTOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the host doesn't implement the listener, the click does nothing.
                if (activity instanceof OnItemClickListener) {
                    ((OnItemClickListener) activity).onItemClicked(getString(R.string.terms_of_service), Config.TERMS_URL);
                }
            }
        });

        // Taken last, so the measured duration covers the user's time on the form, not view setup.
        start = new Date();

        return rootView;
    }

    /**
     * Only the length decides which string is shown; the name itself is read from the firstName
     * field and appended directly to the welcome string, e.g. "Ann" gives the welcome text
     * followed by Ann.
     */
    final void updateWelcomeTitle(final TextView view, final Integer textLength) {
        view.setText(textLength > 0 ? getResources().getString(R.string.welcome) + firstName.getText() :
                getResources().getString(R.string.welcome_to_washio));
    }

    /**
     * TextUtils.isEmpty is true only for null or zero length, so whitespace-only names count as
     * filled.
     */
    static Boolean hasText(final TextViewTextChangeEvent event) {
        return !TextUtils.isEmpty(event.text());
    }

    static Boolean isValidEmailText(final TextViewTextChangeEvent event) {
        return Utils.isValidEmail(event.text());
    }

    /**
     * Valid only when the normalized number is exactly 10 characters long; 9 or 11 both fail.
     */
    static Boolean isValidPhoneText(final TextViewTextChangeEvent event) {
        return Utils.normalizeNumber(event.text().toString()).length() == 10;
    }

    /**
     * Requires at least five characters: "abcd" fails, "abcde" passes.
     */
    static Boolean isValidPasswordText(final TextViewTextChangeEvent event) {
        return !TextUtils.isEmpty(event.text()) && event.text().length() >= 5;
    }

    /**
     * The array order is the contract the subscriber's indices 0 to 4 depend on.
     */
    static Boolean[] combineValidity(Boolean firstName, Boolean lastName, Boolean email, Boolean phone, Boolean password) {

        return new Boolean[]{firstName, lastName, email, phone, password};
    }

    /**
     * Request 201 returns a chosen account name, which prefills the email field when non-empty;
     * all other request codes go to the superclass.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 201:
                if (resultCode == Activity.RESULT_OK) {
                    String accountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                    if (!TextUtils.isEmpty(accountName)) {
                        email.setText(accountName);
                    }
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the loading dialog first; each of the three outcome paths below hides it again when
     * its callback finishes.
     */
    private void register() {
        ((BaseActivity) activity).showLoadingDialog();
        // Latency is measured from this moment, separately from the whole-screen duration.
        final Date registerStart = new Date();
        if (Config.USE_V2_API) {
            // Here the phone text is passed as typed, untrimmed, unlike the Parse branch.
            Registration r = new Registration(
                    email.getText().toString(),
                    password.getText().toString(),
                    firstName.getText().toString(),
                    lastName.getText().toString(),
                    phone.getText().toString(),
                    "");
            // The promise calls done on success or fail on error, and always runs in both cases to
            // close the dialog.
            AccountService.Register(r)
                    .done(new DoneCallback() {
                        @Override
                        public void onDone(Object result) {
                            // The resolved value is a User, which becomes the session user before
                            // the host moves on to the address step.
                            User user = (User) result;
                            SessionManager.getSessionManager().setUser(activity, user);
                            if (activity instanceof OnSignupViewRequestListener) {
                                ((OnSignupViewRequestListener) activity).onAddAddress();
                            }
                        }
                    })
                    .fail(new FailCallback() {
                        @Override
                        public void onFail(Object result) {
                            String error = activity.getString(R.string.sign_in_failed);
                            String detailMessage = ((Exception) result).getMessage();
                            if (!TextUtils.isEmpty(detailMessage)) {
                                // Server details follow a "Result:" marker as JSON; 7 is the
                                // marker's length, so for a message ending Result:{"error":"Email
                                // taken"} the toast shows Email taken. Without the marker the
                                // generic sign_in_failed text is kept.
                                int resultIndex = detailMessage.indexOf("Result:");
                                if (resultIndex != -1) {
                                    try {
                                        JSONObject json = new JSONObject(detailMessage.substring(resultIndex + 7));
                                        error = json.getString("error");
                                    } catch (JSONException e) {
                                        // Malformed JSON or a missing "error" key lands here, and
                                        // the generic message is shown instead.
                                        Log.e("SignupActivity", e.getMessage());
                                    }
                                }
                            }
                            Utils.showToast(activity, error);
                        }
                    })
                    .always(new AlwaysCallback() {
                        @Override
                        public void onAlways(Promise.State state, Object resolved, Object rejected) {
                            ((BaseActivity)activity).hideLoadingDialog();
                        }
                    });
        } else {
            // After a Facebook login the existing Parse user is updated; otherwise a new one is
            // built.
            final ParseUser user = newParseUser != null ? newParseUser : new ParseUser();
            // Username and password are set only for password signup; in the Facebook flow the
            // frame is hidden and the user's existing login stays untouched.
            if (passwordFrame.getVisibility() == View.VISIBLE) {
                user.setUsername(email.getText().toString());
                user.setPassword(password.getText().toString());
            }
            user.setEmail(email.getText().toString());
            // Names and phone are trimmed before storing; email is stored as typed.
            user.put("first_name", firstName.getText().toString().trim());
            user.put("last_name", lastName.getText().toString().trim());
            user.put("phone", phone.getText().toString().trim());

            // A user with an objectId already exists on the server, from the Facebook login, so it
            // is saved; one without an objectId is created through signUp.
            if (user != null && user.getObjectId() != null) {
                user.saveInBackground(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {
                        ((BaseActivity) activity).hideLoadingDialog();
                        if (e == null) {
                            SessionManager.getSessionManager().setUser(activity, ParseUser.getCurrentUser().getObjectId(), email.getText().toString());

                            if (activity instanceof OnSignupViewRequestListener) {
                                ((OnSignupViewRequestListener) activity).onAddAddress();
                            }
                        } else {
                            // Same "Result:" parsing as above, but without the marker the raw
                            // exception message is shown rather than the fallback.
                            String error = "Failed to sign up";
                            String detailMessage = e.getMessage();
                            if (!TextUtils.isEmpty(detailMessage)) {
                                int resultIndex = detailMessage.indexOf("Result:");
                                if (resultIndex != -1) {
                                    try {
                                        JSONObject json = new JSONObject(detailMessage.substring(resultIndex + 7));
                                        error = json.getString("error");
                                    } catch (JSONException e1) {
                                        Log.e("SignupActivity", e1.getMessage());
                                    }
                                } else {
                                    error = detailMessage;
                                }
                            }
                            Utils.showToast(activity, error);
                        }
                    }
                });
            } else {
                user.signUpInBackground(new SignUpCallback() {
                    @Override
                    public void done(ParseException e) {
                        ((BaseActivity) activity).hideLoadingDialog();
                        // The signup can finish after the fragment is detached; getString and the
                        // field reads below need it attached, so nothing is shown then.
                        if (isAdded()) {
                            if (e == null) {
                                // Logs in again with the same email and password to obtain a
                                // Firebase token for the new account.
                                LoginCreator loginCreator = new LoginCreator(email.getText().toString(), password.getText().toString());
                                UserService.clientLogin(loginCreator).done(new DoneCallback() {
                                    @Override
                                    public void onDone(Object result) {
                                        if (result != null) {
                                            Login login = (Login) result;
                                            // An empty token is treated as a failed sign-in, and
                                            // the session is left unset.
                                            if (!TextUtils.isEmpty(login.getFirebaseToken())) {
                                                ConfigBase.setFirebaseToken(login.getFirebaseToken());
                                                //set current user only when we receive valid token
                                                SessionManager.getSessionManager().setUser(activity, user.getObjectId(), user.getEmail());
                                                Date now = new Date();
                                                // Both values are whole seconds, truncated: with the
                                                // view shown at 0 ms, register tapped at 40,000 ms
                                                // and login done at 42,500 ms, duration is 42 and
                                                // latency is 2.
                                                long duration = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - start.getTime());
                                                long latency = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - registerStart.getTime());
                                                WashioApplicationEvents.registration(activity, false, duration, latency);
                                                SessionManager.getSessionManager().setUser(activity, ParseUser.getCurrentUser().getObjectId(), email.getText().toString());

                                                if (activity instanceof OnSignupViewRequestListener) {
                                                    ((OnSignupViewRequestListener) activity).onAddAddress();
                                                }
                                            } else {
                                                // A null login result shows nothing; the loading
                                                // dialog was already hidden when signup finished.
                                                Utils.showToast(activity, "Sign in failed");
                                            }
                                        }
                                    }
                                }).fail(new FailCallback() {
                                    @Override
                                    public void onFail(Object result) {
                                        Utils.showToast(activity, "Sign in failed");
                                    }
                                });
                            } else {
                                // Signup errors use the same "Result:" JSON parsing, falling back
                                // to the raw message, then to the sign_up_failed string.
                                String error = getString(R.string.sign_up_failed);
                                String detailMessage = e.getMessage();
                                if (!TextUtils.isEmpty(detailMessage)) {
                                    int resultIndex = detailMessage.indexOf("Result:");
                                    if (resultIndex != -1) {
                                        try {
                                            JSONObject json = new JSONObject(detailMessage.substring(resultIndex + 7));
                                            error = json.getString("error");
                                        } catch (JSONException e1) {
                                            Log.e("SignupActivity", e1.getMessage());
                                        }
                                    } else {
                                        error = detailMessage;
                                    }
                                }
                                Utils.showToast(activity, error);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Asks for public_profile and email read permissions through ParseFacebookUtils; the outcome
     * arrives in the callback below.
     */
    private void connectFacebook() {
        final List<String> permissions = Arrays.asList("public_profile", "email");
        ParseFacebookUtils.logInWithReadPermissionsInBackground(activity, permissions, new LogInCallback() {
            @Override
            public void done(ParseUser parseUser, ParseException e) {
                // Stored even when null, so a failed login also clears any earlier Facebook user
                // before the next register call.
                newParseUser = parseUser;
                // A null user with no exception shows no message.
                if (parseUser == null) {
                    if (e != null) {
                        Utils.showToast(activity, R.string.login_failed);
                    }
                } else if (parseUser.isNew()) {
                    getUserDetailsFromFB();
                    getFirebaseToken();
                } else {
                    getUserDetailsFromParse();
                    getFirebaseToken();
                }
            }
        });
    }

    /**
     * Exchanges the current Facebook access token, sent as user id, token and an ISO 8601 expiry,
     * for a login result, and stores the Firebase token if one is returned.
     */
    private void getFirebaseToken() {
        final AccessToken accessToken = AccessToken.getCurrentAccessToken();
        final FacebookLoginCreatorV1 facebookLoginCreator = new FacebookLoginCreatorV1(
                accessToken.getUserId(),
                accessToken.getToken(),
                Utils.getISO8601StringForDate(accessToken.getExpires()));

        AccountService.Login(facebookLoginCreator)
                .done(new DoneCallback() {
                    @Override
                    public void onDone(Object result) {
                        // The instanceof test skips a null result or any other type; an empty
                        // token leaves the stored one as it was.
                        if (result instanceof Login) {
                            Login login = (Login) result;
                            if (!TextUtils.isEmpty(login.getFirebaseToken())) {
                                ConfigBase.setFirebaseToken(login.getFirebaseToken());
                            }
                        }
                    }
                });
    }

    /**
     * Requests the email and names of the logged-in user from the Graph /me endpoint,
     * asynchronously.
     */
    private void getUserDetailsFromFB() {
        Bundle parameters = new Bundle();
        parameters.putString("fields", "email, first_name, last_name");
        new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me",
                parameters,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // The response can arrive after the fragment is gone, or carry no JSON
                        // body; in both cases the form is left alone.
                        if (isAdded() && getActivity() != null && response.getJSONObject() != null) {
                            try {
                                // optString returns an empty string when email is missing, but
                                // getString throws for missing names; in that case the email is
                                // already set and the password frame stays visible.
                                String emailAddress = response.getJSONObject().optString("email");
                                email.setText(emailAddress);
                                String name = response.getJSONObject().getString("first_name");
                                firstName.setText(name);
                                name = response.getJSONObject().getString("last_name");
                                lastName.setText(name);
                                // Hiding the frame makes validity ignore the password and makes
                                // register keep the Facebook user's existing credentials.
                                passwordFrame.setVisibility(View.GONE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        ).executeAsync();
    }

    /**
     * A returning Facebook user skips the form: the session is set from the current Parse user and
     * the app restarts.
     */
    private void getUserDetailsFromParse() {
        ParseUser parseUser = ParseUser.getCurrentUser();

        if (parseUser != null) {
            SessionManager.getSessionManager().setUser(activity, parseUser.getObjectId(), parseUser.getEmail());
            Utils.restartApp(activity);

        } else {
            Utils.showToast(activity, R.string.sign_in_failed);
        }
    }

    /**
     * Forwards each emitted text length to updateWelcomeTitle on the given fragment and title
     * view.
     */
    static final class WelcomeTitleUpdater implements Action1 {
        private final SignupFragment fragment;
        private final TextView view;

        private WelcomeTitleUpdater(SignupFragment fragment, TextView view) {
            this.fragment = fragment;
            this.view = view;
        }

        private static Action1 getInstance(SignupFragment fragment, TextView view) {
            return new WelcomeTitleUpdater(fragment, view);
        }

        public static Action1 create(SignupFragment fragment, TextView view) {
            return new WelcomeTitleUpdater(fragment, view);
        }

        @Override public void call(Object object) {
            // The cast matches the Integer lengths emitted by the map step in onCreateView.
            fragment.updateWelcomeTitle(view, (Integer) object);
        }
    }

    /**
     * A stateless, shared Func1 that maps a text-change event to whether the field has any text.
     */
    static final class FirstNameCheck implements Func1 {
        private static final FirstNameCheck instance = new FirstNameCheck();

        // prevent direct instantiation
        private FirstNameCheck() { }

        public static Func1 create() {
            return instance;
        }

        @Override public Object call(Object object) {
            return SignupFragment.hasText((TextViewTextChangeEvent) object);
        }
    }

    /**
     * Applies the same non-empty rule as the first-name check.
     */
    static final class LastNameCheck implements Func1 {
        private static final LastNameCheck instance = new LastNameCheck();

        // prevent direct instantiation
        private LastNameCheck() { }

        public static Func1 create() {
            return instance;
        }

        @Override public Object call(Object object) {
            return SignupFragment.hasText((TextViewTextChangeEvent) object);
        }
    }

    /**
     * Maps an event to Utils.isValidEmail on its text.
     */
    static final class EmailCheck implements Func1 {
        private static final EmailCheck instance = new EmailCheck();

        // prevent direct instantiation
        private EmailCheck() { }

        public static Func1 create() {
            return instance;
        }

        @Override public Object call(Object object) {
            return SignupFragment.isValidEmailText((TextViewTextChangeEvent) object);
        }
    }

    /**
     * Maps an event to the 10-character normalized-phone rule.
     */
    static final class PhoneCheck implements Func1 {
        private static final PhoneCheck instance = new PhoneCheck();

        // prevent direct instantiation
        private PhoneCheck() { }

        public static Func1 create() {
            return instance;
        }

        @Override public Object call(Object object) {
            return SignupFragment.isValidPhoneText((TextViewTextChangeEvent) object);
        }
    }

    /**
     * Maps an event to the five-character minimum password rule.
     */
    static final class PasswordCheck implements Func1 {
        private static final PasswordCheck instance = new PasswordCheck();

        // prevent direct instantiation
        private PasswordCheck() { }

        public static Func1 create() {
            return instance;
        }

        @Override public Object call(Object object) {
            return SignupFragment.isValidPasswordText((TextViewTextChangeEvent) object);
        }
    }

    /**
     * Shared Func5 that packs the five latest validity values for the combineLatest subscriber.
     */
    static final class ValidityCombiner implements Func5 {
        private static final ValidityCombiner instance = new ValidityCombiner();

        // prevent direct instantiation
        private ValidityCombiner() { }

        public static Func5 create() {
            return instance;
        }

        /**
         * The argument order must match both the combineLatest source order and the indices read
         * in the subscriber.
         */
        @Override public Object call(Object firstNameValid, Object lastNameValid, Object emailValid, Object phoneValid, Object passwordValid) {
            return SignupFragment.combineValidity((Boolean) firstNameValid, (Boolean) lastNameValid, (Boolean) emailValid, (Boolean) phoneValid, (Boolean) passwordValid);
        }
    }
}
