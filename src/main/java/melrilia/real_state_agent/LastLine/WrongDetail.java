package melrilia.real_state_agent.LastLine;

import melrilia.real_state_agent.FourthLine.ProposedAmnt;

/**
 * Lists the user's leads marked with wrong details ("WrongDetail").
 */
public class WrongDetail extends ProposedAmnt {
    public WrongDetail() {
        title = "Wrong Detail";
        // Every lead under this node, with no month limit.
        node = "WrongDetail";
    }
}
