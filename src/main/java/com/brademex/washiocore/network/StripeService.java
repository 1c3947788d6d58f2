/*
 * Turns card details into a card token through the Stripe Android SDK's callback-based
 * createToken, and exposes the outcome as a jdeferred Promise. The promise resolves with the Token
 * on success and is rejected with the error passed to onError.
 */
package com.brademex.washiocore.network;

import com.brademex.washiocore.ConfigBase;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public final class StripeService {

    public static final Promise CreateStripeCard(final Card c) {

        final Deferred d = new DeferredObject();
        Promise p = d.promise();
        try {

            Stripe stripe = new Stripe(ConfigBase.stripePublishableKey());
            stripe.createToken(
                    c,
                    new TokenCallback() {
                        @Override
                        public void onError(Exception error) {
                            d.reject(error);
                        }

                        @Override
                        public void onSuccess(Token result) {
                            d.resolve(result);
                        }
                    }
            );
        } catch (Exception exception) {
            d.reject(exception);
        }

        return p;
    }
}
