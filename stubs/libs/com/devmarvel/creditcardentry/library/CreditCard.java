/* Stand-in for devmarvel creditcardentry (outside code that cannot be had here): a card-number field that says whether the number is valid. */
package com.devmarvel.creditcardentry.library;

public class CreditCard {
    private final String cardNumber;

    public CreditCard(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumber() {
        return cardNumber;
    }
}
