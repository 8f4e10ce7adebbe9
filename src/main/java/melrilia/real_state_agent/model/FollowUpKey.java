package melrilia.real_state_agent.model;

/**
 * The database key of one follow-up history entry.
 */
public class FollowUpKey {
    /**
     * The key is set only by the constructor. The class offers no getter or setter for it.
     */
    private String key;

    public FollowUpKey(String key) {
        this.key = key;
    }
}
