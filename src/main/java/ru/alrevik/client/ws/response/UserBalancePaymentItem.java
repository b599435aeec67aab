/*
 * Plain holder for one balance operation. UserBalanceResponse.parseData fills it field by field
 * from a PaymentsList entry, and callers read it back through its getters.
 */
package ru.alrevik.client.ws.response;

public class UserBalancePaymentItem {
    private int Id;
    /**
     * Integer amount; org.json getInt turns a fractional JSON number into its integer part, so
     * 150.75 arrives as 150.
     */
    private int PayedSum;
    /**
     * The three date fields keep the server's text exactly as sent; nothing here converts them
     * into Date objects.
     */
    private String OperationDate;
    private String OperationDateShort;
    private String OperationDateFull;
    private int UserId;
    /**
     * Copied as the raw integer from the reply; this class attaches no meaning to its values.
     */
    private int IncrementType;
    private String PaymentType;
    private String EMoneyType;
    /**
     * Stays 0 when the PaymentsList entry omits OrderId or sends null, because the parser then
     * never calls setOrderId.
     */
    private int OrderId;
    /**
     * Read with getString, so the parser throws if a payment lacks this key, even when the comment
     * would be empty.
     */
    private String PaymentComment;

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getPayedSum() {
        return PayedSum;
    }

    public void setPayedSum(int payedSum) {
        PayedSum = payedSum;
    }

    public String getOperationDate() {
        return OperationDate;
    }

    public void setOperationDate(String operationDate) {
        OperationDate = operationDate;
    }

    public String getOperationDateShort() {
        return OperationDateShort;
    }

    public void setOperationDateShort(String operationDateShort) {
        OperationDateShort = operationDateShort;
    }

    public String getOperationDateFull() {
        return OperationDateFull;
    }

    public void setOperationDateFull(String operationDateFull) {
        OperationDateFull = operationDateFull;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public int getIncrementType() {
        return IncrementType;
    }

    public void setIncrementType(int incrementType) {
        IncrementType = incrementType;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }

    public String getEMoneyType() {
        return EMoneyType;
    }

    public void setEMoneyType(String EMoneyType) {
        this.EMoneyType = EMoneyType;
    }

    public int getOrderId() {
        return OrderId;
    }

    public void setOrderId(int orderId) {
        OrderId = orderId;
    }

    public String getPaymentComment() {
        return PaymentComment;
    }

    public void setPaymentComment(String paymentComment) {
        PaymentComment = paymentComment;
    }
}
