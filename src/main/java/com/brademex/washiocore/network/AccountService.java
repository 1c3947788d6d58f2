/*
 * Builds account, address, payment and role requests as static calls, each returning a jdeferred
 * Promise from PromiseRequest that resolves to the parsed response type. Two server bases are
 * used: BASE, from washioApiV2, and washioApiClient. Overloads that take an int id go to BASE, and
 * those that take a String id or a Stripe id go to the client base, with different response
 * classes (for example Balance vs BalanceV1). No method holds state, so calls can run in any
 * order.
 */
package com.brademex.washiocore.network;

import android.text.TextUtils;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.network.base.PromiseRequest;
import com.brademex.washiocore.objects.Address;
import com.brademex.washiocore.objects.AddressType;
import com.brademex.washiocore.objects.Balance;
import com.brademex.washiocore.objects.BalanceV1;
import com.brademex.washiocore.objects.Credentials;
import com.brademex.washiocore.objects.CreditCard;
import com.brademex.washiocore.objects.CreditCardV1;
import com.brademex.washiocore.objects.Login;
import com.brademex.washiocore.objects.User;
import com.brademex.washiocore.objects.UserRole;
import com.brademex.washiocore.objects.creators.AddressCreator;
import com.brademex.washiocore.objects.creators.FacebookLoginCreatorV1;
import com.brademex.washiocore.objects.creators.Registration;
import com.brademex.washiocore.utils.JSONWrapper;
import com.stripe.android.model.Card;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

public final class AccountService {

    /**
     * Computed once, when the class is initialized, and shared by every BASE-relative URL below.
     */
    public static final String BASE = ConfigBase.washioApiV2();

    public static final Promise<User, Throwable, Integer> Login(Credentials creds) {
        String url = BASE + "login";
        // The request body is the credentials object's toString output, not a toJSONString call
        // like the other bodies here.
        return PromiseRequest.POST(url, creds.toString(), User.class);
    }

    public static final Promise<User, Throwable, Integer> Login(String oauthId) {
        String url = BASE + "login/facebook/";
        // Sends the id as a one-field JSON body under the key "oauthId".
        String creds = JSONWrapper.Wrap("oauthId", oauthId);
        return PromiseRequest.POST(url, creds, User.class);
    }

    public static final Promise<Login, Throwable, Integer> Login(FacebookLoginCreatorV1 object) {
        // Same Facebook flow on the client base, but it posts a creator object and resolves to
        // Login instead of User.
        String url = ConfigBase.washioApiClient() + "user/login/facebook";
        return PromiseRequest.POST(url, object.toJSONString(), Login.class);
    }

    public static final Promise<Boolean, Throwable, Integer> Logout() {
        String url = BASE + "logout";
        return PromiseRequest.POST(url, Boolean.class);
    }

    public static final Promise<User, Throwable, Integer> Register(Registration r) {
        String url = BASE + "register";
        return PromiseRequest.POST(url, r.toJSONString(), User.class);
    }

    public static final Promise<User, Throwable, Integer> RegisterFacebook(Registration r) {
        String url = BASE + "register/facebook";
        return PromiseRequest.POST(url, r.toJSONString(), User.class);
    }

    public static final Promise<Balance, Throwable, Integer> GetBalance(int userId) {
        String url = BASE + "balance/" + Integer.toString(userId);
        return PromiseRequest.GET(url, Balance.class);
    }

    public static final Promise<BalanceV1, Throwable, Integer> GetBalance(String userId) {
        // The String overload reaches the client API's account path; for example, userId "abc"
        // gives washioApiClient() + "account/balance/abc".
        String url = ConfigBase.washioApiClient() + "account/balance/" + userId;
        return PromiseRequest.GET(url, BalanceV1.class);
    }

    public static final Promise<Address, Throwable, Integer> CreateAddress(int userId, AddressCreator object) {
        String url = BASE + "address/" + Integer.toString(userId);
        return PromiseRequest.POST(url, object.toJSONString(), Address.class);
    }

    public static final Promise<Integer, Throwable, Integer> UpdateAddress(AddressCreator object) {
        // The target id comes from the object itself, so the AddressCreator must already carry the
        // id of the address being changed.
        String url = BASE + "address/" + Integer.toString(object.id);
        return PromiseRequest.PUT(url, object.toJSONString(), Integer.class);
    }

    public static final Promise<Boolean, Throwable, Integer> DeleteAddress(int id) {
        String url = BASE + "address/" + Integer.toString(id);
        return PromiseRequest.DELETE(url, Boolean.class);
    }

    public static final Promise<AddressType, Throwable, Integer> GetAddressTypes() {
        String url = BASE + "address/types";
        return PromiseRequest.GET(url, AddressType.class);
    }

    public static final Promise<Address, Throwable, Integer> GetAddress(int addressId) {
        String url = BASE + "address/" + Integer.toString(addressId);
        return PromiseRequest.GET(url, Address.class);
    }

    public static final Promise<CreditCard, Throwable, Integer> GetCreditCards(int userId) {
        String url = BASE + "creditCards/" + Integer.toString(userId);
        return PromiseRequest.GET(url, CreditCard.class);
    }

    public static final Promise<CreditCardV1, Throwable, Integer> GetCreditCards(String stripeId) {
        String url = ConfigBase.washioApiClient() + "payment/customer/" + stripeId;
        return PromiseRequest.GET(url, CreditCardV1.class);

    }

    // NOT COMPLETE
    public static final Promise<String, Throwable, Integer> CreateCreditCard(final int userId, Card stripeCard, final String stripeCustomerId) {
        final Deferred<String, Throwable, Integer> d = new DeferredObject();
        final Promise p = d.promise();
        // Tokenizes the card through StripeService first; if tokenizing fails, the returned
        // promise is rejected with that same error, cast to Throwable.
        StripeService.CreateStripeCard(stripeCard)
                .done(token -> {
                    String url = BASE + "creditCard/" + Integer.toString(userId);
                    String content = JSONWrapper.Wrap("cardTokenId", token.toString(), "stripeCustomerId", stripeCustomerId);

                })
                .fail(error -> {
                    d.reject((Throwable) error);
                });
        return p;
    }

    public static final Promise<?, Throwable, Integer> AddCreditCard(String userId, String stripeId, String token) {
        Promise promise;
        // TextUtils.isEmpty is true for both null and "", so either value goes to the else branch.
        if (!TextUtils.isEmpty(stripeId)) {
            // With a known Stripe customer, the card token is attached to that customer and the
            // promise resolves to the single card's data.
            String url = ConfigBase.washioApiClient() + "payment/creditCard";
            String bodyContent = JSONWrapper.Wrap("stripeId", stripeId, "tokenId", token);
            promise = PromiseRequest.POST(url, bodyContent, CreditCardV1.Cards.Data.class);

        } else {
            // With no Stripe customer, one is created for userId from the token and the promise
            // resolves to the full CreditCardV1. The result type differs by branch, which is why
            // the return type is a wildcard.
            String url = ConfigBase.washioApiClient() + "payment/customer";
            String bodyContent = JSONWrapper.Wrap("userId", userId, "tokenId", token);
            promise = PromiseRequest.POST(url, bodyContent, CreditCardV1.class);
        }
        return promise;
    }

    public static final Promise<Void, Throwable, Integer> DeleteCreditCard(int userId, int creditCardId) {
        // For example, user 5 and card 9 give BASE + "creditCard/5/9".
        String url = BASE + "creditCard/" + Integer.toString(userId) + "/" + Integer.toString(creditCardId);
        return PromiseRequest.DELETE(url);
    }

    public static final Promise<Void, Throwable, Integer> DeleteCreditCard(String stripeId, String cardId) {
        // The Stripe variant passes both ids as query parameters instead of path segments, and
        // resolves with no value.
        String url = ConfigBase.washioApiClient() + "payment/creditCard?stripeId=" + stripeId + "&cardId=" + cardId;
        return PromiseRequest.DELETE(url);
    }

    public static final Promise<UserRole, Throwable, Integer> GetRole(String roleLookupKey) {
        String url = BASE + "role/" + roleLookupKey;
        return PromiseRequest.GET(url, UserRole.class);
    }

}
