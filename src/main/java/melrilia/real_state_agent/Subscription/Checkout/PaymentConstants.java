/*
 * Singleton that holds the Realtime Database paths and key names for subscriptions, transactions,
 * plans and trial markers, read through getters on INSTANCE. The paths are relative to the
 * database root, and callers append "/" plus an encoded email, a device id or a push key.
 */
package melrilia.real_state_agent.Subscription.Checkout;

public final class PaymentConstants {
    private static final String EXPIRED_KEY = "expired";
    /**
     * Built before the static block runs, but each getter reads the static field when called, so
     * callers see the assigned values.
     */
    public static final PaymentConstants INSTANCE = new PaymentConstants();
    private static final String NORMAL_SUBS_PATH = "subscriptions/normal";
    private static final String PLAN_KEY = "plan";
    private static final String TRANSACTIONS_PATH = "transactions";
    /**
     * These non-final fields are assigned again in the static block with the same values they were
     * declared with.
     */
    private static String commodityPath = "subscriptions/commodity";
    private static String planAttributeKey = "plan";
    private static String commodityPlansPath = "commodity/plans";
    private static String planTypeKey = "plan_type";
    private static String trialDevicePath = "trials/deviceId";
    private static String trialEmailsPath = "trials/emails";
    private static boolean initialized;

    private PaymentConstants() {
    }

    public final String getCommodityPath() {
        return commodityPath;
    }

    public final String getNormalSubscriptionPath() {
        return NORMAL_SUBS_PATH;
    }

    public final String getTransactionsPath() {
        return TRANSACTIONS_PATH;
    }

    public final String getTrialDevicePath() {
        return trialDevicePath;
    }

    public final String getTrialEmailsPath() {
        return trialEmailsPath;
    }

    public final String getCommodityPlansPath() {
        return commodityPlansPath;
    }


    public final String getPlanAttributeKey() {
        return planAttributeKey;
    }

    public final String getPlanKey() {
        return PLAN_KEY;
    }

    public final String getPlanTypeKey() {
        return planTypeKey;
    }

    public final String getExpiredKey() {
        return EXPIRED_KEY;
    }

    static {
        // The concatenations yield "trials/emails" and "trials/deviceId", the same as the declared
        // values.
        trialEmailsPath = "trials" + "/emails";
        trialDevicePath = "trials" + "/deviceId";
        commodityPath = "subscriptions/commodity";
        planAttributeKey = "plan";
        commodityPlansPath = "commodity/plans";
        planTypeKey = "plan_type";

        boolean initialized = PaymentConstants.initialized;
    }
}
