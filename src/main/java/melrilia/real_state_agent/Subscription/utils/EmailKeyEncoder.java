package melrilia.real_state_agent.Subscription.utils;

public final class EmailKeyEncoder {
    /**
     * Encodes an email address so it can be used as a Firebase Realtime Database key.
     * Replaces all '.' characters with '_'.
     *
     * @param email the email address to encode (nullable)
     * @return encoded key string, or "invalid" if email is null
     */
    public static final String encode(String email) {
        if (email == null) {
            return "invalid";
        }
        return kotlin.text.StringsKt.replace(email, ".", "_", false);
    }
}
