package melrilia.real_state_agent.FifthLine;

import melrilia.real_state_agent.FourthLine.ProposedAmnt;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lists the user's deals closed this month ("MonthlySale" under the month's key, e.g. Dec_2026),
 * with their amounts.
 */
public class MonthlySales extends ProposedAmnt {
    public MonthlySales() {
        title = "Monthly Sales";
        // Fixed when the screen is created, in the device's default locale, so the month
        // abbreviation follows the device language.
        node = "MonthlySale/" + new SimpleDateFormat("MMM_yyyy").format(Calendar.getInstance().getTime());
    }
}
