package melrilia.real_state_agent.SecondLine;

import melrilia.real_state_agent.ThirdLine.AppntMonth;

/**
 * Lists the user's follow-ups dated from today to the end of this month, as the month's
 * appointments are listed.
 */
public class FollowUpsMonth extends AppntMonth {
    /**
     * Only the title and the read node differ from AppntMonth.
     */
    public FollowUpsMonth() {
        title = "Month's FollowUps";
        node = "FollowUps";
    }
}
