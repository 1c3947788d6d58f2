/*
 * Drives the app's start-up screens under Robolectric against stub services that AppTests.start
 * sets up before each test and AppTests.clear tears down after it. Each test builds a real
 * activity, works its views as a user would, then checks what followed: the next activity started,
 * toasts and dialogs, the user id in SessionManager, the tokens in ConfigBase, and sticky EventBus
 * events. Log-in, sign-up and password resets finish asynchronously, so each test waits with await
 * on an observable condition before asserting. nextStarted consumes the next started intent, while
 * the await conditions only peek, so the intent is still there to check afterwards.
 */
package com.welriren.washio.activities;

import static com.brademex.washiocore.network.Stubs.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.activities.BaseInternetActivity;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.login.FacebookLoginHost;
import com.brademex.washiocore.objects.firebase.Order;
import com.parse.ParseUser;
import com.welriren.washio.AppTests;
import com.welriren.washio.R;
import com.welriren.washio.pojo.AddressList;
import com.welriren.washio.utils.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import de.greenrobot.event.EventBus;
import stubs.StubServer;

/** The app's start from its launcher: walkthrough, sign-up, log-in (e-mail or Facebook), forgot password, restart logged in. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Handle on the stub server from AppTests.start; tests read its parse side to check what
     * reached the sign-in service.
     */
    private StubServer stubs;

    @Before
    public void setUp() throws Exception {
        stubs = AppTests.start();
    }

    @After
    public void tearDown() throws Exception {
        AppTests.clear();
    }

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so a second call returns
     * the following intent or null. This is why the await conditions use peekNextStartedActivity
     * instead.
     */
    private static Intent nextStarted(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Without a stored user, MainActivity forwards to LandingActivity and finishes itself; once a
     * user is stored, LandingActivity swaps its log-in button for get-started.
     */
    @Test
    public void walkthroughOffersSignUpAndLogInUntilAUserIsKnown() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = nextStarted(main);
        assertEquals(LandingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(main.isFinishing());
        LandingActivity landing = Robolectric.buildActivity(LandingActivity.class, next).setup().get();
        // The walkthrough pager is expected to hold exactly six pages.
        assertEquals(6, ((android.support.v4.view.ViewPager) landing.findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, landing.findViewById(R.id.sign_up_btn).getVisibility());
        assertEquals(View.GONE, landing.findViewById(R.id.get_started_btn).getVisibility());
        landing.findViewById(R.id.sign_up_btn).performClick();
        assertEquals(SignupActivity.class.getName(), nextStarted(landing).getComponent().getClassName());

        // Stores user u1 directly in SessionManager, with the first landing instance serving only
        // as the Context, so a newly built LandingActivity sees a known user.
        SessionManager.getSessionManager().setUser(landing, "u1", "ann@example.com");
        LandingActivity again = Robolectric.buildActivity(LandingActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.log_in_btn).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.get_started_btn).getVisibility());
    }

    @Test
    public void logInThenRestartLandsOnMainWithTheUsersData() throws Exception {
        LoginActivity login = AppTests.startLogIn("ann@example.com", "secret1");
        // The condition also accepts a toast, so a failed log-in ends the wait too and the
        // assertions below report what went wrong.
        await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
        assertEquals("u1", SessionManager.getSessionManager().getUserIdStr(login));
        // A successful log-in must also leave a Firebase token in ConfigBase.
        assertNotNull(ConfigBase.firebaseToken());
        assertTrue(login.isFinishing());

        // The log-in screen finished and restarted MainActivity; building Main from that intent
        // and seeing it start nothing proves it accepts the stored user.
        Intent restart = nextStarted(login);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        assertNull(nextStarted(main));
        // The user's addresses and current order arrive as sticky events, so each is awaited
        // before it is read; "1 Market St" and "ORDER_PLACED" must match the stub data for u1.
        await(() -> EventBus.getDefault().getStickyEvent(AddressList.class) != null);
        assertEquals("1 Market St", EventBus.getDefault().getStickyEvent(AddressList.class).getAddressListV1().get(0).getAddress());
        await(() -> EventBus.getDefault().getStickyEvent(Order.class) != null);
        assertEquals("ORDER_PLACED", EventBus.getDefault().getStickyEvent(Order.class).getStatus().getStatusLookup());
    }

    /**
     * A refused password shows a toast beginning "Sign in fail", starts no activity and stores no
     * user.
     */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = AppTests.startLogIn("ann@example.com", "wrong");
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sign in fail"));
        assertNull(nextStarted(login));
        // With no user stored, the id reads as an empty string, not null.
        assertEquals("", SessionManager.getSessionManager().getUserIdStr(login));
    }

    /**
     * The e-mail typed on the log-in screen is carried into the reset dialog's username field, and
     * confirming sends one reset request for that address.
     */
    @Test
    public void forgotPasswordAsksTheSignInService() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("bob@example.com");
        login.findViewById(R.id.forgot_password_button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("bob@example.com", ((EditText) dialog.findViewById(R.id.username)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals("An email was successfully sent!", ShadowToast.getTextOfLatestToast());
        // The stub counts resets per e-mail, so exactly 1 shows the dialog's click caused a single
        // request.
        assertEquals(1, (int) stubs.parse.passwordResets.get("bob@example.com"));
    }

    /**
     * The Facebook button starts an activity for result; the test answers it with a token, as the
     * Facebook app would, and expects the linked stub user u1.
     */
    @Test
    public void facebookLogInOfALinkedUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.facebook_login_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(login).getNextStartedActivityForResult();
        // The AccessToken arguments in order are the token string, the app id from this app's own
        // resources, the Facebook user id, the granted permissions, the declined permissions
        // (null), the source, and the expiry and refresh dates (both null).
        AccessToken token = new AccessToken("fb-token-100", login.getString(R.string.facebook_app_id), "fb-100",
                Arrays.asList("public_profile", "email"), null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null);
        shadowOf(login).receiveResult(started.intent, Activity.RESULT_OK, FacebookLoginHost.tokenResult(started.intent, token));
        // Both the Firebase token and the restart of MainActivity must be in place before the
        // assertions run.
        await(() -> ConfigBase.firebaseToken() != null && shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("u1", SessionManager.getSessionManager().getUserIdStr(login));
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /**
     * With no active network, the base activity adds a view with id internetBanner; once Wi-Fi is
     * connected, that view is gone.
     */
    @Test
    public void offlineBannerFollowsTheConnection() {
        BaseInternetActivity activity = Robolectric.buildActivity(BaseInternetActivity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper runs the receiver for the connectivity broadcast before the
        // banner is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.findViewById(com.brademex.washiocore.R.id.internetBanner));
        // The arguments are the detailed state, the network type Wi-Fi, subtype 0, available true,
        // and the state CONNECTED.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.findViewById(com.brademex.washiocore.R.id.internetBanner));
    }

    /**
     * Typing a first name updates the app bar title at once. A nine-digit phone number keeps the
     * next button hidden and is refused from the keyboard, and a ten-digit number shows the button
     * so the registration can go through.
     */
    @Test
    public void signUpRefusesInvalidFieldsThenRegisters() throws Exception {
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
        ((EditText) signup.findViewById(R.id.first_name)).setText("Cy");
        assertEquals("Welcome, Cy", ((TextView) signup.findViewById(R.id.app_bar).findViewById(R.id.title)).getText().toString());
        ((EditText) signup.findViewById(R.id.last_name)).setText("Ng");
        ((EditText) signup.findViewById(R.id.email)).setText("cy@example.com");
        ((EditText) signup.findViewById(R.id.phone)).setText("415555012");
        EditText password = (EditText) signup.findViewById(R.id.password);
        password.setText("secret3");
        View next = signup.findViewById(R.id.fab_button_next);
        assertEquals(View.GONE, next.getVisibility());
        // IME_ACTION_DONE on the password field submits the form from the keyboard, the only way
        // in while the next button is hidden, and the check produces the invalid_phone toast.
        password.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(signup.getString(R.string.invalid_phone), ShadowToast.getTextOfLatestToast());

        ((EditText) signup.findViewById(R.id.phone)).setText("4155550123");
        // Ten digits pass the phone check, so the next button appears.
        assertEquals(View.VISIBLE, next.getVisibility());
        next.performClick();
        // The stored user id stays empty until registration finishes, so a non-empty id is the
        // signal that the account exists.
        await(() -> !SessionManager.getSessionManager().getUserIdStr(signup).isEmpty());
        // The id stored in the session must be the objectId of Parse's current user.
        assertEquals(ParseUser.getCurrentUser().getObjectId(), SessionManager.getSessionManager().getUserIdStr(signup));
        // check looks the user up by e-mail and password, so reading first_name from it proves the
        // password was stored as typed.
        assertEquals("Cy", stubs.parse.check("cy@example.com", "secret3").get("first_name").asText());
        assertNotNull(ConfigBase.firebaseToken());
    }
}
