package melrilia.real_state_agent;

/**
 * The lead capture a banner tap opens: the add-a-buyer-lead form.
 */
public class LeadSurveyActivity extends BuyersDetail {
}
