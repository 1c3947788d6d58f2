/*
 * Robolectric tests of the account and user calls against stub services that are restarted before
 * each test. Every call under test is unwrapped by Stubs.resolved where it must succeed. Where a
 * refusal is expected, Stubs.settle is used and its result is checked to be an Exception. Log-in
 * state carries over between calls within a test, so the order of calls is part of what is
 * checked.
 */
package com.brademex.washiocore.network;

import static com.brademex.washiocore.network.Stubs.logIn;
import static com.brademex.washiocore.network.Stubs.resolved;
import static com.brademex.washiocore.network.Stubs.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brademex.washiocore.ConfigBase;
import com.brademex.washiocore.objects.CreditCardV1;
import com.brademex.washiocore.objects.Login;
import com.brademex.washiocore.objects.creators.FacebookLoginCreatorV1;
import com.brademex.washiocore.objects.creators.LoginCreator;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Accounts and session: client and Facebook log-in, balance, cards and Stripe's refusal, log-out. */
@RunWith(RobolectricTestRunner.class)
public class AccountServiceTest {
    @Before
    public void setUp() throws Exception {
        // Several tests change the stub data, and the others expect it as it was.
        Stubs.restart();
    }

    @Test
    public void clientLoginKeepsTheSessionAndHandsOutAFirebaseToken() throws Exception {
        // Asking for the balance before any log-in fails.
        assertTrue(settle(AccountService.GetBalance("u1")) instanceof Exception);
        Login login = (Login) resolved(UserService.clientLogin(new LoginCreator("ann@example.com", "secret1")));
        // The Firebase token has three dot-separated parts. split takes a regular expression, so
        // the dot is escaped.
        assertEquals(3, login.getFirebaseToken().split("\\.").length);
        // Logging in stores the session token in the shared config, with this prefix.
        assertTrue(ConfigBase.washioToken().startsWith("washio-api="));
        assertEquals(12.5, ((Number) resolved(AccountService.GetBalance("u1"))).doubleValue(), 0);
        // The session grants access only to the logged-in user's own balance, not another user's.
        assertTrue(settle(AccountService.GetBalance("u2")) instanceof Exception);
        resolved(AccountService.Logout());
        // After log-out, the same call that just worked fails again.
        assertTrue("the session is ended", settle(AccountService.GetBalance("u1")) instanceof Exception);
    }

    @Test
    public void wrongPasswordAndUnknownFacebookIdAreRefused() throws Exception {
        assertTrue(settle(UserService.clientLogin(new LoginCreator("ann@example.com", "wrong"))) instanceof Exception);
        // An unknown Facebook id is refused just like a wrong password. A known id below logs in.
        assertTrue(settle(AccountService.Login(new FacebookLoginCreatorV1("fb-999", "t", "2030-01-01"))) instanceof Exception);
        Login login = (Login) resolved(AccountService.Login(new FacebookLoginCreatorV1("fb-100", "t", "2030-01-01")));
        // The length check only asserts that a non-trivial token came back.
        assertTrue(login.getFirebaseToken().length() > 20);
    }

    @Test
    public void cardsAreAddedListedAndDeleted() throws Exception {
        logIn("ann@example.com", "secret1");
        // A card first becomes a Stripe token. Only the token's id is passed on to the account
        // call.
        Token token = (Token) resolved(StripeService.CreateStripeCard(new Card("5555555555554444", 11, 2031, "123")));
        CreditCardV1.Cards.Data added = (CreditCardV1.Cards.Data) resolved(AccountService.AddCreditCard("u1", "cus_1", token.getId()));
        assertEquals("4444", added.getLast4());
        // The last four digits and the brand are derived from the card number.
        assertEquals("MasterCard", added.getType());

        CreditCardV1 customer = (CreditCardV1) resolved(AccountService.GetCreditCards("cus_1"));
        // The stub customer already holds one card, the one ending in 4242, so adding one makes
        // two.
        assertEquals(2, customer.getCards().getData().size());

        resolved(AccountService.DeleteCreditCard("cus_1", added.getId()));
        customer = (CreditCardV1) resolved(AccountService.GetCreditCards("cus_1"));
        assertEquals(1, customer.getCards().getData().size());
        // Deleting the new card leaves just the original one.
        assertEquals("4242", customer.getCards().getData().get(0).getLast4());
    }

    @Test
    public void firstCardCreatesTheCustomer() throws Exception {
        logIn("bob@example.com", "secret2");
        Token token = (Token) resolved(StripeService.CreateStripeCard(new Card("4242424242424242", 1, 2030, "999")));
        // A null customer id makes the call create the customer. It then returns the whole
        // customer, not the single card it returns when a customer id is given.
        CreditCardV1 customer = (CreditCardV1) resolved(AccountService.AddCreditCard("u2", null, token.getId()));
        assertTrue(customer.getId().startsWith("cus_"));
        assertEquals("4242", customer.getCards().getData().get(0).getLast4());
        // The same Stripe token cannot be used for a second card.
        assertTrue("a token is used once", settle(AccountService.AddCreditCard("u2", customer.getId(), token.getId())) instanceof Exception);
        // A number that differs from the accepted one only in its last digit is refused. Stripe's
        // message is passed through as the exception message.
        assertEquals("Your card number is incorrect.", ((Exception) settle(StripeService.CreateStripeCard(new Card("4242424242424241", 1, 2030, "999")))).getMessage());
    }

    @Test
    public void v2LoginAndLogout() throws Exception {
        // The V2 log-in takes a Credentials object and returns the user rather than a Login.
        assertEquals("Ann", ((com.brademex.washiocore.objects.User) resolved(AccountService.Login(new com.brademex.washiocore.objects.Credentials("ann@example.com", "secret1")))).firstName);
        assertTrue(settle(AccountService.Login(new com.brademex.washiocore.objects.Credentials("ann@example.com", "nope"))) instanceof Exception);
        assertEquals(Boolean.TRUE, resolved(AccountService.Logout()));
    }
}
