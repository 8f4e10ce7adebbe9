package melrilia.real_state_agent.SecondLine;

import melrilia.real_state_agent.ThirdLine.AppntDay;

/**
 * Lists the user's follow-ups dated today, as the day's appointments are listed.
 */
public class FollowUpDays extends AppntDay {
    /**
     * Only the title and the read node differ from AppntDay.
     */
    public FollowUpDays() {
        title = "Today's FollowUps";
        node = "FollowUps";
    }
}
