/*
 * Holds one payment record: who paid (name, email, phone), the order id, plan name, amount,
 * payment mode, expiry text and two long time values. It has only the implicit no-argument
 * constructor and a public getter and setter per field, the shape that reflection-based mappers
 * such as Firebase's getValue(Class) read and write.
 */
package melrilia.real_state_agent.Subscription;

public class PaymentHistory {

    private String phone;
    /**
     * time and timestamp are separate fields with their own accessors; nothing here ties them
     * together.
     */
    private long time;
    private String orderId;
    private String name;
    private String email;
    private long timestamp;
    private String expiresAt;
    private String paymentMode;
    private String planName;
    /**
     * amount and expiresAt are kept as text, so any arithmetic or date comparison needs parsing by
     * the caller.
     */
    private String amount;

    public long getTimestamp() {
        return timestamp;
    }

    public String getExpiresAt() {
        return expiresAt;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPlanName() {
        return planName;
    }

    public String getAmount() {
        return amount;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExpiresAt(String expiresAt) {
        this.expiresAt = expiresAt;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPhone() {
        return phone;
    }

    public long getTime() {
        return time;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
