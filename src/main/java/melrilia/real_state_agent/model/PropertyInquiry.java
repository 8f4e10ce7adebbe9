/*
 * Holds a person's property inquiry as eleven public Strings covering contact details, the wanted
 * property, budget, size, and requested and current city and road, plus a private interested flag.
 * Unlike PropertyLead, it is not Serializable.
 */
package melrilia.real_state_agent.model;

public class PropertyInquiry {
    public String name,mobile,emailid,property,property_type,budget,sqft, req_city,
            req_road,curr_city,curr_road;
    /**
     * Defaults to false; the constructor does not set it, only setInterested does.
     */
    private boolean interested;


    public PropertyInquiry() {

    }

    public String getBudget() {
        return budget;
    }

    public String getCurr_city() {
        return curr_city;
    }

    public String getCurr_road() {
        return curr_road;
    }

    public String getEmailid() {
        return emailid;
    }

    /**
     * Boolean getter named getInterested rather than isInterested.
     */
    public boolean getInterested() {
        return interested;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getProperty() {
        return property;
    }

    public String getProperty_type() {
        return property_type;
    }

    public String getReq_city() {
        return req_city;
    }

    public String getReq_road() {
        return req_road;
    }

    public String getSqft() {
        return sqft;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public void setCurr_city(String curr_city) {
        this.curr_city = curr_city;
    }

    public void setCurr_road(String curr_road) {
        this.curr_road = curr_road;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public void setInterested(boolean interested) {
        this.interested = interested;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setProperty_type(String property_type) {
        this.property_type = property_type;
    }

    public void setReq_city(String req_city) {
        this.req_city = req_city;
    }

    public void setReq_road(String req_road) {
        this.req_road = req_road;
    }

    public void setSqft(String sqft) {
        this.sqft = sqft;
    }

    /**
     * Parameters start with curr_city, curr_road and req_city, then mobile and name, an order
     * unlike the field list. All are Strings, so a misplaced argument compiles and fills the wrong
     * field.
     */
    public PropertyInquiry(String curr_city, String curr_road, String req_city, String mobile, String name, String property, String property_type, String sqft, String emailid, String req_road, String budget) {
        this.name = name;
        this.mobile = mobile;
        this.emailid = emailid;
        this.property = property;
        this.property_type = property_type;
        this.budget = budget;
        this.sqft = sqft;
        this.req_city = req_city;
        this.req_road = req_road;
        this.curr_city = curr_city;
        this.curr_road = curr_road;
    }
}
