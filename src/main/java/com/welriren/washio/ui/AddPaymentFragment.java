/*
 * Collects a card number, expiry month and year, CVC and ZIP, and shows the done button only when
 * the CVC is non-empty, the ZIP is five characters and the card form reports a valid card.
 * Submitting builds a Stripe Card, checks it locally and asks Stripe for a token;
 * CardTokenCallback hands a token to CardSaveThread, which retrieves it in the background to
 * reject card types other than credit and debit. It then returns to the UI thread to add the card
 * through AccountService, record timing events, store the customer id on the current Parse user,
 * reload the card list and post it on EventBus. The isSigningUp and isInfoMissing flags from the
 * fragment arguments choose the navigation icon and whether the flow ends by going back or
 * restarting the app, and the start timestamp set in onCreateView is read by the save thread.
 */
package com.welriren.washio.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.devmarvel.creditcardentry.library.CreditCardForm;
import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.AccountService;
import com.brademex.washiocore.objects.CreditCardV1;
import com.jakewharton.rxbinding.widget.RxTextView;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.pojo.OnViewItemActionListener;
import com.welriren.washio.utils.SessionManager;
import com.welriren.washio.utils.Utils;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;
import com.stripe.exception.APIConnectionException;
import com.stripe.exception.APIException;
import com.stripe.exception.AuthenticationException;
import com.stripe.exception.CardException;
import com.stripe.exception.InvalidRequestException;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

import rx.Observable;

public class AddPaymentFragment extends BaseFragment
{

    private Spinner months;
    private Spinner years;
    private EditText cvc;

    private CreditCardForm cardNumber;


    /**
     * Read from the "SIGNING_UP" argument; when true the done button shows a forward icon, the
     * "add card later" button appears, and a successful save restarts the app instead of going
     * back.
     */
    boolean isSigningUp;

    /**
     * Read from the "MISSING_INFO" argument; when true the nav icon is routed to the activity's
     * listener and a successful save restarts the app.
     */
    boolean isInfoMissing;

    /**
     * Reset on every onCreateView; CardSaveThread subtracts it from the completion time to report
     * how many seconds were spent on this screen.
     */
    Date start;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        start = new Date();
        View view = inflater.inflate(R.layout.add_card_view, container, false);
        Bundle bundle = getArguments();
        if (bundle != null)
        {
            isSigningUp = bundle.getBoolean("SIGNING_UP", false);
            isInfoMissing = bundle.getBoolean("MISSING_INFO", false);
        } else
        {
            isSigningUp = false;
            isInfoMissing = false;
        }

        containerHeight = container.getHeight();

        ImageView hero = (ImageView) view.findViewById(R.id.hero_image);
        hero.setImageResource(R.drawable.payment_add_card_hero_info);
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(R.string.add_card);
        // The back arrow is shown only outside the sign-up and missing-info flows; SRC_IN tints
        // every opaque pixel white whatever the drawable's own colors.
        if (!isSigningUp && !isInfoMissing)
        {
            ImageView leftNavButton = (ImageView) view.findViewById(R.id.left_nav_button);
            leftNavButton.setImageResource(R.drawable.ic_action_back);
            Drawable upArrowMenu = leftNavButton.getDrawable();
            int white = getResources().getColor(R.color.white);
            upArrowMenu.setColorFilter(white, PorterDuff.Mode.SRC_IN);
            leftNavButton.setImageDrawable(upArrowMenu);
            leftNavButton.setVisibility(View.VISIBLE);
            leftNavButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    activity.onBackPressed();
                }
            });
        }

        // The layout's existing drawable is kept and only tinted here, and clicks go to the
        // hosting activity, which must implement OnViewItemActionListener or the cast throws.
        if (isInfoMissing)
        {
            ImageView leftNavButton = (ImageView) view.findViewById(R.id.left_nav_button);
            leftNavButton.setOnClickListener(v -> ((OnViewItemActionListener) activity).onNavIconClicked());

            Drawable upArrowMenu = leftNavButton.getDrawable();
            int white = ContextCompat.getColor(activity, R.color.white);
            upArrowMenu.setColorFilter(white, PorterDuff.Mode.SRC_IN);
            leftNavButton.setImageDrawable(upArrowMenu);
            leftNavButton.setVisibility(View.VISIBLE);
        }

        FloatingActionButton addButton = (FloatingActionButton) view.findViewById(R.id.fab_button_done);
        addButton.setImageResource(isSigningUp ? R.drawable.ic_action_forward : R.drawable.ic_action_done);
        // Starts hidden; the combined validation below is the only place that makes it visible.
        addButton.setVisibility(View.GONE);
        addButton.setOnClickListener(v ->
        {
            validateAndSave();
        });


        // Spinner positions are 0-based and validateAndSave sends position + 1 as the month, so
        // the first entry is sent as 1.
        ArrayAdapter<CharSequence> adapter =
                ArrayAdapter.createFromResource(activity, R.array.months, R.layout.spinner_location);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        months = (Spinner) view.findViewById(R.id.months);
        months.setAdapter(adapter);

        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);


        // Ten entries starting at the current year: for a current year Y the list holds Y through
        // Y+9, and the year counter is advanced as each entry is added.
        ArrayList<String> yearList = new ArrayList<>();
        for (int i = 0; i < 10; i++)
        {
            yearList.add(Integer.toString(year++));
        }
        ArrayAdapter<String> yearAdapter =
                new ArrayAdapter<>(activity, R.layout.spinner_location, yearList);
        yearAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        years = (Spinner) view.findViewById(R.id.years);
        years.setAdapter(yearAdapter);

        years.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
        {
            // Ignores the initial selection made when the adapter is set
            boolean initialized = false;

            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
            {

                // Once a year is picked by the user, focus jumps to the CVC field and the soft
                // keyboard is requested so entry can continue without tapping.
                if (initialized)
                {
                    cvc.setFocusable(true);
                    cvc.requestFocus();

                    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(cvc, InputMethodManager.SHOW_IMPLICIT);
                } else
                {
                    initialized = true;
                }
            }

            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });


        cardNumber = (CreditCardForm) view.findViewById(R.id.card_number);

        Utils.overrideFonts(activity, cardNumber);
        cvc = (EditText) view.findViewById(R.id.cvc);
        // Only emptiness is checked here; CVC length and digits are left to Card.validateCard at
        // submit time.
        Observable<Boolean> validCvc = RxTextView.textChangeEvents(cvc).map(event ->
        {
            if (TextUtils.isEmpty(event.text()))
            {
                return false;
            }
            return true;
        });


        EditText zip = (EditText) view.findViewById(R.id.zip);
        zip.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event)
            {
                // The keyboard action on the ZIP field submits only when the done button is
                // visible, so it obeys the same validation; returning true consumes the action in
                // both cases.
                if (addButton.getVisibility() == View.VISIBLE)
                {
                    validateAndSave();
                } else
                {
                    Utils.showToast(activity, R.string.complete_your_info);
                }
                return true;

            }
        });

        // Exactly five characters are required, so "1234" and "123456" both fail; the characters
        // themselves are not checked for digits.
        Observable<Boolean> validZip = RxTextView.textChangeEvents(zip).map(event ->
        {
            if (TextUtils.isEmpty(event.text()))
            {
                return false;
            }
            if (event.text().length() != 5)
            {
                return false;
            }
            return true;
        });

        // combineLatest needs at least one emission from each field, and the card form's validity
        // is read only when the CVC or ZIP text changes, not on edits to the card number alone.
        Observable.combineLatest(validCvc, validZip, (a, b) -> new Boolean[]{a, b}).subscribe(element ->
        {
            if (element[0] && element[1] && cardNumber.isCreditCardValid())
            {
                addButton.setVisibility(View.VISIBLE);
            } else
            {
                addButton.setVisibility(View.GONE);
            }
        });

        if (isSigningUp)
        {
            // Skips card entry entirely by restarting the app; nothing is saved.
            View addCardLaterButton = view.findViewById(R.id.add_card_later);
            addCardLaterButton.setVisibility(View.VISIBLE);
            addCardLaterButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Utils.restartApp(activity);
                }
            });

        }

        return view;
    }


    @Override
    public void onStart()
    {
        super.onStart();
    }

    @Override
    public void onStop()
    {

        super.onStop();
    }

    /**
     * Runs from the done button or the ZIP editor action.
     */
    private void validateAndSave()
    {


        // The year string always comes from yearList, so parseInt receives a numeric entry; the
        // CVC is trimmed so surrounding spaces do not count.
        Card card = new Card(cardNumber.getCreditCard().getCardNumber(),
                months.getSelectedItemPosition() + 1,
                Integer.parseInt(years.getSelectedItem().toString()),
                cvc.getText().toString().trim());
        // Stripe's local check covers number, expiry and CVC before any network call; on failure
        // only a toast is shown.
        boolean validation = card.validateCard();
        if (validation)
        {
            Stripe stripe = new Stripe();
            // Token creation is asynchronous; the result arrives in CardTokenCallback, which keeps
            // a reference to this fragment for later UI work.
            stripe.createToken(
                    card,
                    ConfigBase.stripePublishableKey(),
                    new CardTokenCallback(this)
            );
        } else
        {
            Utils.showToast(activity, R.string.invalid_card_info);
        }
    }

    /**
     * Bridges the Stripe tokenization result to the save step; errors end with a failure toast,
     * success starts a CardSaveThread.
     */
    static class CardTokenCallback extends TokenCallback
    {
        final AddPaymentFragment fragment;

        CardTokenCallback(AddPaymentFragment fragment)
        {
            this.fragment = fragment;
        }

        public void onError(Exception error)
        {
            Utils.showToast(this.fragment.activity, R.string.failed_add_card);
        }

        public void onSuccess(Token token)
        {
            // A separate thread is used because the token retrieval in CardSaveThread is a
            // blocking network call.
            new CardSaveThread(this, token).start();
        }
    }

    /**
     * Performs the blocking token lookup off the UI thread, then posts every UI and account step
     * back through runOnUiThread.
     */
    static class CardSaveThread extends Thread
    {
        final CardTokenCallback callback;
        final Token token;

        CardSaveThread(final CardTokenCallback callback, final Token token) {
            super();
            this.callback = callback;
            this.token = token;
        }

        public void run() {
            try {
                // Local timestamp, distinct from the fragment's start; used below to measure
                // latency from this point to the add-card result.
                final Date start = new Date();
                // The Stripe Java API call is synchronous and throws the checked exceptions caught
                // at the end of run().
                final com.stripe.model.Token retrieve = com.stripe.model.Token.retrieve(this.token.getId(), ConfigBase.stripePublishableKey());
                final com.stripe.model.Card card = retrieve.getCard();
                final String funding = card.getFunding();
                // Only credit and debit cards are accepted
                if (TextUtils.isEmpty(funding) || (!funding.equals("credit") && !funding.equals("debit"))) {
                    // Runs on the UI thread because toasts cannot be shown from this background
                    // thread.
                    this.callback.fragment.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Utils.showToast(callback.fragment.activity, R.string.no_prepaid_card);
                        }
                    });
                    return;
                }
                // Everything from the loading dialog onward runs on the UI thread, including the
                // promise callbacks from AndroidDeferredManager.
                this.callback.fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseActivity) callback.fragment.activity).showLoadingDialog();
                        // Sends the user id, the currently stored customer id (possibly empty) and
                        // the new token id.
                        final Promise promise = AccountService.AddCreditCard(callback.fragment.userIdStr, SessionManager.getSessionManager().getStripeId(), token.getId());
                        new AndroidDeferredManager().when(promise).done(result -> {
                            final Date date = new Date();
                            // Converted with toSeconds, which truncates: 95,800 ms on screen
                            // becomes 95.
                            long duration = date.getTime() - callback.fragment.start.getTime();
                            duration = TimeUnit.MILLISECONDS.toSeconds(duration);
                            // Refers to the start captured at the top of run(), so 2,700 ms
                            // between token lookup and add-card result is reported as 2.
                            final long latency = TimeUnit.MILLISECONDS.toSeconds(date.getTime() - start.getTime());
                            WashioApplicationEvents.addCard(callback.fragment.activity, duration, latency, callback.fragment.isSigningUp);
                            String stripeId = SessionManager.getSessionManager().getStripeId();
                            try {
                                // Refreshes the current Parse user; a failure is only printed and
                                // the flow continues with the values already held.
                                ParseUser.getCurrentUser().fetch();
                            }
                            catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // With no stored customer id, the id on the returned CreditCardV1 is
                            // used instead, which covers a user adding a first card.
                            if (TextUtils.isEmpty(stripeId) && result instanceof CreditCardV1) {
                                stripeId = ((CreditCardV1) result).getId();
                            }
                            // Without any id the card list is not reloaded and the failure toast
                            // below is shown.
                            if (!TextUtils.isEmpty(stripeId)) {
                                ParseUser.getCurrentUser().put("stripeId", stripeId);
                                ParseUser.getCurrentUser().saveInBackground();
                                new AndroidDeferredManager().when(AccountService.GetCreditCards(stripeId)).done(cardsResult -> {
                                    final CreditCardV1 creditCardV1 = (CreditCardV1) cardsResult;
                                    // Android Pay cards are not listed
                                    if (creditCardV1.getCards() != null && creditCardV1.getCards().getData() != null && creditCardV1.getCards().getData().size() > 0) {
                                        // After a removal the index steps back so the element
                                        // shifted into slot i is still checked: for [android_pay,
                                        // card] i goes 0, -1, 0 and then checks the remaining
                                        // card.
                                        for (int i = 0; i < creditCardV1.getCards().getData().size(); ++i) {
                                            final String tokenization_method = creditCardV1.getCards().getData().get(i).getTokenization_method();
                                            if (!TextUtils.isEmpty(tokenization_method) && tokenization_method.equals("android_pay")) {
                                                creditCardV1.getCards().getData().remove(i);
                                                --i;
                                            }
                                        }
                                    }
                                    // Posted sticky so subscribers that register after this point
                                    // still receive the latest card list.
                                    EventBus.getDefault().postSticky(creditCardV1);
                                }).always((state, resolved, rejected) -> {
                                    if (!callback.fragment.isInfoMissing && !callback.fragment.isSigningUp) {
                                        callback.fragment.activity.onBackPressed();
                                        return;
                                    }
                                    Utils.restartApp(callback.fragment.activity);
                                });
                                // Skips the failure toast that follows, which is reached only when
                                // no customer id was found.
                                return;
                            }
                            Utils.showToast(callback.fragment.activity, R.string.failed_add_card);
                        }).always((state, resolved, rejected) -> {
                            ((BaseActivity) callback.fragment.activity).hideLoadingDialog();
                            // The dialog is hidden in every outcome; only a rejected add-card
                            // promise adds its own failure toast here.
                            if (state == Promise.State.REJECTED) {
                                Utils.showToast(callback.fragment.activity, R.string.failed_add_card);
                            }
                        });
                    }
                });
            }
            catch (APIConnectionException e) {
                // Each Stripe exception type is logged under its own tag but reported to the user
                // with the same failure toast, posted to the UI thread; no card is added in any of
                // these cases.
                Log.e("APIConnectionException", e.getMessage());
                callback.fragment.activity.runOnUiThread(() -> Utils.showToast(callback.fragment.activity, R.string.failed_add_card));
            }
            catch (InvalidRequestException e) {
                Log.e("InvalidRequestException", e.getMessage());
                callback.fragment.activity.runOnUiThread(() -> Utils.showToast(callback.fragment.activity, R.string.failed_add_card));
            }
            catch (AuthenticationException e) {
                Log.e("AuthenticationException", e.getMessage());
                callback.fragment.activity.runOnUiThread(() -> Utils.showToast(callback.fragment.activity, R.string.failed_add_card));
            }
            catch (APIException e) {
                Log.e("APIException", e.getMessage());
                callback.fragment.activity.runOnUiThread(() -> Utils.showToast(callback.fragment.activity, R.string.failed_add_card));
            }
            catch (CardException e) {
                Log.e("CardException", e.getMessage());
                callback.fragment.activity.runOnUiThread(() -> Utils.showToast(callback.fragment.activity, R.string.failed_add_card));
            }
        }
    }
}
