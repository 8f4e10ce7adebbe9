package melrilia.real_state_agent.FifthLine;

import melrilia.real_state_agent.model.FollowUpRecord;

/**
 * Lists this month's deals with the commission each earned.
 */
public class PartialAmount extends MonthlySales {
    public PartialAmount() {
        title = "Commission";
    }

    @Override
    protected FollowUpRecord row(FollowUpRecord record) {
        // The list shows amnt, so the commission is copied over it on each record.
        record.setAmnt(record.getComm_amnt());
        return record;
    }
}
