package melrilia.real_state_agent.LastLine;

import melrilia.real_state_agent.FourthLine.ProposedAmnt;

/**
 * Lists the user's leads marked not interested ("NotInt").
 */
public class NotInterested extends ProposedAmnt {
    public NotInterested() {
        title = "Not Interested";
        // Every lead marked not interested, with no month limit.
        node = "NotInt";
    }
}
