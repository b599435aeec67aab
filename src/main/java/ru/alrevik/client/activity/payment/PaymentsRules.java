/*
 * Carries one department's payment options: a prepayment value plus flags for in-office card
 * payment, merchant payment, bank payment and full card payment by default. The no-argument
 * constructor leaves the value 0 and every flag false; the other constructor sets all five.
 */
package ru.alrevik.client.activity.payment;

public class PaymentsRules {
    /**
     * PaymentFragment shows this number as is in the payment header, and also uses it as the
     * prepayment percent unless CardPaymentFullByDefault is true.
     */
    private int PrepaymentValue;
    /**
     * When true, PaymentFragment adds its card clause to the payment header; when false, an empty
     * string goes in its place.
     */
    private boolean CardPaymentsAllowedInOffice;
    /**
     * When true, PaymentFragment adds its merchant clause to the payment header; when false, an
     * empty string goes in its place.
     */
    private boolean MerchantPaymentsAllowed;
    private boolean BankPaymentsAllowed;
    /**
     * When true, PaymentFragment uses 100 as the prepayment percent in place of PrepaymentValue.
     */
    private boolean CardPaymentFullByDefault;

    public PaymentsRules() {

    }

    public PaymentsRules(int prepaymentValue, boolean cardPaymentsAllowedInOffice, boolean merchantPaymentsAllowed, boolean bankPaymentsAllowed, boolean cardPaymentFullByDefault) {
        PrepaymentValue = prepaymentValue;
        CardPaymentsAllowedInOffice = cardPaymentsAllowedInOffice;
        MerchantPaymentsAllowed = merchantPaymentsAllowed;
        BankPaymentsAllowed = bankPaymentsAllowed;
        CardPaymentFullByDefault = cardPaymentFullByDefault;
    }

    public int getPrepaymentValue() {
        return PrepaymentValue;
    }

    public void setPrepaymentValue(int prepaymentValue) {
        this.PrepaymentValue = prepaymentValue;
    }

    public boolean isCardPaymentsAllowedInOffice() {
        return CardPaymentsAllowedInOffice;
    }

    public void setCardPaymentsAllowedInOffice(boolean cardPaymentsAllowedInOffice) {
        this.CardPaymentsAllowedInOffice = cardPaymentsAllowedInOffice;
    }

    public boolean isMerchantPaymentsAllowed() {
        return MerchantPaymentsAllowed;
    }

    public void setMerchantPaymentsAllowed(boolean merchantPaymentsAllowed) {
        this.MerchantPaymentsAllowed = merchantPaymentsAllowed;
    }

    public boolean isBankPaymentsAllowed() {
        return BankPaymentsAllowed;
    }

    public void setBankPaymentsAllowed(boolean bankPaymentsAllowed) {
        this.BankPaymentsAllowed = bankPaymentsAllowed;
    }

    public boolean isCardPaymentFullByDefault() {
        return CardPaymentFullByDefault;
    }

    public void setCardPaymentFullByDefault(boolean cardPaymentFullByDefault) {
        this.CardPaymentFullByDefault = cardPaymentFullByDefault;
    }
}
