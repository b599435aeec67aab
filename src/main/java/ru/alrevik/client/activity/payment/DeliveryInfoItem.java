/*
 * Groups one entry of department delivery information: a sequence number plus common contact data,
 * payment rules and delivery rules, each reached through a plain getter and setter pair.
 */
package ru.alrevik.client.activity.payment;

public class DeliveryInfoItem {
    /**
     * PaymentFragment picks the entry by its list position 0, not by this number.
     */
    private int SequenceNr;
    private CommonData CommonData;
    /**
     * PaymentFragment reads this and DeliveryRules without checking them, so both must be set on
     * any item it displays.
     */
    private PaymentsRules PaymentsRules;
    private DeliveryRules DeliveryRules;

    public int getSequenceNr() {
        return SequenceNr;
    }

    public void setSequenceNr(int sequenceNr) {
        this.SequenceNr = sequenceNr;
    }

    public CommonData getCommonData() {
        return CommonData;
    }

    public void setCommonData(CommonData commonData) {
        this.CommonData = commonData;
    }

    public PaymentsRules getPaymentsRules() {
        return PaymentsRules;
    }

    public void setPaymentsRules(PaymentsRules paymentsRules) {
        this.PaymentsRules = paymentsRules;
    }

    public DeliveryRules getDeliveryRules() {
        return DeliveryRules;
    }

    public void setDeliveryRules(DeliveryRules deliveryRules) {
        this.DeliveryRules = deliveryRules;
    }
}
