/*
 * Records one subscription: the chosen SubscriptionPlan, start and expiry values, device and buyer
 * contact strings, a transaction id and a trial flag. The class and its accessors are final, and
 * it is not Serializable.
 */
package melrilia.real_state_agent.model;

public final class Subscription {
    private String deviceId;
    /**
     * Typed Object, as createAt is, so it holds whatever the caller stores; readers must check or
     * cast the type themselves.
     */
    private Object expiresAt;


    private String name,phone,email,transactionId;
    private SubscriptionPlan cardItem;
    private boolean trial;
    private Object createAt;


    /**
     * Delegates with the plan, createAt and expiresAt null, the five Strings empty rather than
     * null, and trial false.
     */
    public Subscription(){
        this(null, null, null, "", "", "", "","",false);

    }
    /**
     * Puts createAt before expiresAt and both before deviceId and the contact strings, an order
     * unlike the field declarations.
     */
    public Subscription(SubscriptionPlan cardItem, Object createAt,Object expiresAt, String deviceId, String name,
                        String phone,String email,String transactionId,boolean trial) {

        this.cardItem = cardItem;
        this.createAt = createAt;
        this.expiresAt = expiresAt;
        this.deviceId = deviceId;
        this.name = name;
        this.phone = phone;
        this.email = email;
        this.transactionId = transactionId;
        this.trial = trial;
    }

    public final SubscriptionPlan getCardItem() {
        return this.cardItem;
    }

    public final Object getCreateAt() {
        return this.createAt;
    }

    public final String getDeviceId() {
        return this.deviceId;
    }

    public final String getEmail() {
        return this.email;
    }

    public final Object getExpiresAt() {
        return this.expiresAt;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final String getTransactionId() {
        return this.transactionId;
    }

    /**
     * Named getTrial rather than isTrial.
     */
    public final boolean getTrial() {
        return this.trial;
    }

    public final void setCardItem(SubscriptionPlan cardItem) {
        this.cardItem = cardItem;
    }

    public final void setCreateAt(Object createAt) {
        this.createAt = createAt;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    public final void setExpiresAt(Object expiresAt) {
        this.expiresAt = expiresAt;
    }

    public final void setName( String name) {
        this.name = name;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public final void setTrial(boolean trial) {
        this.trial = trial;
    }
}
