package melrilia.real_state_agent.FifthLine;

import melrilia.real_state_agent.FourthLine.ProposedAmnt;

/**
 * Lists every visit record of the user ("TillDateVisit").
 */
public class TotalVisit extends ProposedAmnt {
    public TotalVisit() {
        title = "Total Visit";
        // Not limited to a month, unlike MonthlySales.
        node = "TillDateVisit";
    }
}
