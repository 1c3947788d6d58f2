package com.welriren.washio.ui;

import android.text.TextUtils;
import android.util.Log;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.AccountService;
import com.brademex.washiocore.objects.CreditCardV1;
import com.welriren.washio.R;
import com.welriren.washio.activities.BaseActivity;
import com.welriren.washio.applications.WashioApplicationEvents;
import com.welriren.washio.utils.SessionManager;
import com.welriren.washio.utils.Utils;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.stripe.android.model.Token;
import com.stripe.exception.APIConnectionException;
import com.stripe.exception.APIException;
import com.stripe.exception.AuthenticationException;
import com.stripe.exception.CardException;
import com.stripe.exception.InvalidRequestException;
import com.stripe.model.Card;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jdeferred.Promise;
import org.jdeferred.android.AndroidDeferredManager;

class AddPaymentFragmentClosure5x1 extends Thread
{
    final AddPaymentFragmentClosure5 outer;
    final Token token;
    
    AddPaymentFragmentClosure5x1(final AddPaymentFragmentClosure5 outer, final Token token) {
        super();
        this.outer = outer;
        this.token = token;
    }
    
    public void run() {
        try {
            final Date start = new Date();
            final com.stripe.model.Token retrieve = com.stripe.model.Token.retrieve(this.token.getId(), ConfigBase.stripePublishableKey());
            final Card card = retrieve.getCard();
            final String funding = card.getFunding();
            // Only credit and debit cards are accepted
            if (TextUtils.isEmpty(funding) || (!funding.equals("credit") && !funding.equals("debit"))) {
                this.outer.fragment.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Utils.showToast(outer.fragment.activity, R.string.no_prepaid_card);
                    }
                });
                return;
            }
            this.outer.fragment.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) outer.fragment.activity).showLoadingDialog();
                    final Promise promise = AccountService.AddCreditCard(outer.fragment.userIdStr, SessionManager.getSessionManager().getStripeId(), token.getId());
                    new AndroidDeferredManager().when(promise).done(result -> {
                        final Date date = new Date();
                        long duration = date.getTime() - outer.fragment.start.getTime();
                        duration = TimeUnit.MILLISECONDS.toSeconds(duration);
                        final long latency = TimeUnit.MILLISECONDS.toSeconds(date.getTime() - start.getTime());
                        WashioApplicationEvents.addCard(outer.fragment.activity, duration, latency, outer.fragment.isSigningUp);
                        String stripeId = SessionManager.getSessionManager().getStripeId();
                        try {
                            ParseUser.getCurrentUser().fetch();
                        }
                        catch (ParseException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.isEmpty(stripeId) && result instanceof CreditCardV1) {
                            stripeId = ((CreditCardV1) result).getId();
                        }
                        if (!TextUtils.isEmpty(stripeId)) {
                            ParseUser.getCurrentUser().put("stripeId", stripeId);
                            ParseUser.getCurrentUser().saveInBackground();
                            new AndroidDeferredManager().when(AccountService.GetCreditCards(stripeId)).done(cardsResult -> {
                                final CreditCardV1 creditCardV1 = (CreditCardV1) cardsResult;
                                // Android Pay cards are not listed
                                if (creditCardV1.getCards() != null && creditCardV1.getCards().getData() != null && creditCardV1.getCards().getData().size() > 0) {
                                    for (int i = 0; i < creditCardV1.getCards().getData().size(); ++i) {
                                        final String tokenization_method = creditCardV1.getCards().getData().get(i).getTokenization_method();
                                        if (!TextUtils.isEmpty(tokenization_method) && tokenization_method.equals("android_pay")) {
                                            creditCardV1.getCards().getData().remove(i);
                                            --i;
                                        }
                                    }
                                }
                                EventBus.getDefault().postSticky(creditCardV1);
                            }).always((state, resolved, rejected) -> {
                                if (!outer.fragment.isInfoMissing && !outer.fragment.isSigningUp) {
                                    outer.fragment.activity.onBackPressed();
                                    return;
                                }
                                Utils.restartApp(outer.fragment.activity);
                            });
                            return;
                        }
                        Utils.showToast(outer.fragment.activity, R.string.failed_add_card);
                    }).always((state, resolved, rejected) -> {
                        ((BaseActivity) outer.fragment.activity).hideLoadingDialog();
                        if (state == Promise.State.REJECTED) {
                            Utils.showToast(outer.fragment.activity, R.string.failed_add_card);
                        }
                    });
                }
            });
        }
        catch (APIConnectionException e) {
            Log.e("APIConnectionException", e.getMessage());
            outer.fragment.activity.runOnUiThread(() -> Utils.showToast(outer.fragment.activity, R.string.failed_add_card));
        }
        catch (InvalidRequestException e) {
            Log.e("InvalidRequestException", e.getMessage());
            outer.fragment.activity.runOnUiThread(() -> Utils.showToast(outer.fragment.activity, R.string.failed_add_card));
        }
        catch (AuthenticationException e) {
            Log.e("AuthenticationException", e.getMessage());
            outer.fragment.activity.runOnUiThread(() -> Utils.showToast(outer.fragment.activity, R.string.failed_add_card));
        }
        catch (APIException e) {
            Log.e("APIException", e.getMessage());
            outer.fragment.activity.runOnUiThread(() -> Utils.showToast(outer.fragment.activity, R.string.failed_add_card));
        }
        catch (CardException e) {
            Log.e("CardException", e.getMessage());
            outer.fragment.activity.runOnUiThread(() -> Utils.showToast(outer.fragment.activity, R.string.failed_add_card));
        }
    }
}
