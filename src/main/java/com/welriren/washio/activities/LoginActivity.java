/*
 * Signs a returning user in by email and password or through Facebook, then saves the session and
 * restarts the app. onCreate wires the form: one text-change stream checks the email, another
 * checks that the password is non-empty, and the two are combined so the done button shows only
 * while both hold. The keyboard action and the done button both lead to validateAndLogin. That
 * method takes one of two paths, chosen by Config.USE_V2_API: a single AccountService login, or a
 * Parse login followed by a UserService client login. The Facebook path needs onActivityResult to
 * forward results to ParseFacebookUtils so that its login callback can fire.
 */
package com.welriren.washio.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.AccountService;
import com.brademex.washiocore.network.UserService;
import com.brademex.washiocore.objects.Credentials;
import com.brademex.washiocore.objects.Login;
import com.brademex.washiocore.objects.User;
import com.brademex.washiocore.objects.creators.FacebookLoginCreatorV1;
import com.brademex.washiocore.objects.creators.LoginCreator;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.welriren.washio.R;
import com.welriren.washio.applications.Config;
import com.welriren.washio.utils.SessionManager;
import com.welriren.washio.utils.Utils;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;

import java.util.Arrays;
import java.util.List;

import org.jdeferred.DoneCallback;

import rx.Observable;

public class LoginActivity extends BaseActivity {
	/**
	 * Kept as a field so the forgot-password dialog can prefill its username from whatever is
	 * typed here.
	 */
	private EditText email;
	private Dialog myDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ImageView heroImage = (ImageView) findViewById(R.id.hero_image);
		heroImage.setImageResource(R.drawable.login_hero_info);

		Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
		TextView title = (TextView) toolbar.findViewById(R.id.title);
		title.setText(R.string.welcome_back);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		final View forgotPasswordButton = findViewById(R.id.forgot_password_button);
		// Hidden until the card's slide-in animation ends, when onAnimationEnd makes it visible.
		forgotPasswordButton.setVisibility(View.INVISIBLE);
		forgotPasswordButton.setOnClickListener(view -> showDialogForgot());

		// Animation on card view
		View cardView = findViewById(R.id.card_view);
		Animation slideCardView = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
		cardView.startAnimation(slideCardView);
		slideCardView.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				forgotPasswordButton.setVisibility(View.VISIBLE);
			}
		});

		final FloatingActionButton loginButton = (FloatingActionButton) findViewById(R.id.fab_button_done);
		// Starts hidden; the combined validity stream below shows it only while the email is valid
		// and the password is non-empty.
		loginButton.setVisibility(View.GONE);

		email = (EditText) findViewById(R.id.email);
		Observable<Boolean> validEmail = RxTextView.textChangeEvents(email)
				.map(event -> Utils.isValidEmail(event.text()));

		final EditText password = (EditText) findViewById(R.id.password);
		Observable<Boolean> validPassword = RxTextView.textChangeEvents(password)
				.map(event -> !TextUtils.isEmpty(event.text()));

		// combineLatest emits once both streams have a value, and RxBinding's textChangeEvents
		// emits the current text on subscribe, so the button state is set at once. Example: a
		// valid email with an empty password gives [true, false], so the button stays GONE.
		Observable.combineLatest(validEmail, validPassword, (a, b) -> new Boolean[] { a, b })
				.subscribe((Boolean[] result) -> {
					if (result[0] && result[1]) {
						loginButton.setVisibility(View.VISIBLE);
					} else {
						loginButton.setVisibility(View.GONE);
					}
				});

		// Prefill order: the last email kept by SessionManager, or, if that is empty, whatever
		// Utils.getOwnerEmail returns.
		String emailAddress = SessionManager.getSessionManager().getLastEmail(this);
		if (TextUtils.isEmpty(emailAddress)) {
			emailAddress = Utils.getOwnerEmail(this);
		}

		// Setting the text fires a text-change event, so the button's visibility is checked again
		// for the prefilled email.
		email.setText(emailAddress);
		password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Button visibility doubles as the validity flag, so the keyboard action logs in
				// only when both checks pass. Returning true consumes the action in both cases.
				if (loginButton.getVisibility() == View.VISIBLE) {
					validateAndLogin(LoginActivity.this.email.getText().toString(), password.getText().toString());
				} else {
					Utils.showToast(LoginActivity.this, R.string.complete_your_info);
				}
				return true;
			}
		});

		loginButton.setOnClickListener(view -> validateAndLogin(email.getText().toString(), password.getText().toString()));
		View fbLoginButton = findViewById(R.id.facebook_login_button);
		fbLoginButton.setOnClickListener(view -> connectFacebook());
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Pairs back navigation with a fade-in and a slide-out-to-bottom transition, matching the
		// card's slide-in.
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out_bottom);
	}

	/**
	 * Shows the loading dialog first, and each path hides it. The v2 path hides it in always(),
	 * whether the login resolves or fails. The Parse path hides it as soon as the Parse callback
	 * runs, before the client login finishes. On success, either path saves the user in
	 * SessionManager and calls Utils.restartApp.
	 */
	private void validateAndLogin(String email, String password) {
		showLoadingDialog();
		if (Config.USE_V2_API) {
			Credentials creds = new Credentials(email, password);
			AccountService.Login(creds).done(result -> {
				// The promise yields an untyped result, so it is cast to User before being stored
				// as the session user.
				User user = (User) result;
				SessionManager.getSessionManager().setUser(this, user);
				Utils.restartApp(this);
			}).fail(error -> Utils.showToast(this, "Login failed"))
					.always((state, resolved, rejected) -> hideLoadingDialog());
		} else {
			ParseUser.logInInBackground(email, password, new LogInCallback() {

				@Override
				public void done(ParseUser parseUser, ParseException e) {
					hideLoadingDialog();
					if (parseUser != null) {
						// Parse login alone does not finish sign-in: the same credentials go to
						// UserService.clientLogin, and the session is saved only when it returns a
						// Login with a non-empty Firebase token.
						LoginCreator loginCreator = new LoginCreator(email, password);
						UserService.clientLogin(loginCreator).done(new DoneCallback() {
							@Override
							public void onDone(Object result) {
								if (result != null) {
									Login login = (Login) result;
									if (!TextUtils.isEmpty(login.getFirebaseToken())) {
										// The token goes to ConfigBase before the session is saved
										// and the app restarts.
										ConfigBase.setFirebaseToken(login.getFirebaseToken());
										// The session stores the Parse object id and the email
										// Parse reports, not the typed text.
										SessionManager.getSessionManager().setUser(LoginActivity.this, parseUser.getObjectId(), parseUser.getEmail());
										Utils.restartApp(LoginActivity.this);
									} else {
										Utils.showToast(LoginActivity.this, "Sign in fail");
									}
								}
							}
						}).fail(error -> Utils.showToast(LoginActivity.this, "Sign in fail"));
					} else {
						Utils.showToast(LoginActivity.this, "Sign in fail: " + e.getMessage());
					}
				}
			});
		}
	}

	/**
	 * Show dialog forgot
	 */
	private void showDialogForgot() {
		// Builds a dialog with one email field, prefilled with the trimmed login email when that
		// field is non-empty.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View forgotView = View.inflate(this, R.layout.dialog_forgot_password, null);
		final EditText userName = (EditText) forgotView.findViewById(R.id.username);
		if (!TextUtils.isEmpty(email.getText().toString())) {
			userName.setText(email.getText().toString().trim());
		}
		builder.setView(forgotView).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				String emailAddress = userName.getText().toString().trim();
				// Whitespace-only input trims to empty, which only shows a toast and sends no
				// reset request.
				if (emailAddress.length() == 0) {
					Utils.showToast(LoginActivity.this, "Please enter your email");
				} else {
					dialog.dismiss();
					// Parse sends the reset email; a null exception in the callback means the
					// request succeeded.
					ParseUser.requestPasswordResetInBackground(emailAddress, new RequestPasswordResetCallback() {
						public void done(ParseException e) {
							if (e == null) {
								Utils.showToast(getBaseContext(), "An email was successfully sent!");
							} else {
								Utils.showToast(getBaseContext(), "Something went wrong: " + e.getMessage());
							}
						}
					});
				}
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		}).setTitle(R.string.enter_email).show();

	}

	/*
	 * Facebook
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets ParseFacebookUtils complete the login begun in
		// connectFacebook and fire its LogInCallback.
		ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
	}

	private void connectFacebook() {
		// Read permissions requested: the public profile and the email address.
		List<String> permissions = Arrays.asList("public_profile", "email");
		ParseFacebookUtils.logInWithReadPermissionsInBackground(this, permissions, new LogInCallback() {
			@Override
			public void done(ParseUser parseUser, ParseException e) {
				// No Parse user came back: a failure toast appears only if an exception was
				// returned, and any Parse session is logged out in the background.
				if (parseUser == null) {
					if (e != null)
						Utils.showToast(LoginActivity.this, R.string.login_failed);
					ParseUser.logOutInBackground();
				} else if (parseUser.isNew()) {
					Utils.showToast(LoginActivity.this, R.string.sign_up_first);
					ParseFacebookUtils.unlinkInBackground(parseUser);
					getFirebaseToken();
				} else {
					// An existing user has the session stored from the current Parse user and the
					// restart started; getFirebaseToken is called after that.
					getUserDetailsFromParse();
					getFirebaseToken();
				}
			}
		});
	}

	private void getFirebaseToken() {
		// Does nothing without a current Facebook access token. Otherwise its user id, token and
		// expiry (as an ISO 8601 string) go to AccountService.Login.
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		if (accessToken != null) {
			FacebookLoginCreatorV1 facebookLoginCreator = new FacebookLoginCreatorV1(accessToken.getUserId(), accessToken.getToken(), Utils.getISO8601StringForDate(accessToken.getExpires()));
			AccountService.Login(facebookLoginCreator).done(result -> {
				// The instanceof check ignores null and any other result type, and an empty token
				// leaves ConfigBase unchanged.
				if (result instanceof Login) {
					Login login = (Login) result;
					if (!TextUtils.isEmpty(login.getFirebaseToken())) {
						ConfigBase.setFirebaseToken(login.getFirebaseToken());
					}
				}
			});
		}
	}

	private void getUserDetailsFromParse() {
		// Relies on the Facebook login having set Parse's current user; if none is set, a
		// sign-in-failed toast is shown instead.
		ParseUser currentUser = ParseUser.getCurrentUser();
		if (currentUser != null) {
			SessionManager.getSessionManager().setUser(this, currentUser.getObjectId(), currentUser.getEmail());
			Utils.restartApp(this);
		} else {
			Utils.showToast(this, R.string.sign_in_failed);
		}
	}
}
