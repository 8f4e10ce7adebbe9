/*
 * Holds a property lead request: contact details, the property offered or sought (type, purpose,
 * budget, size) and its location down to sublocality, address and pincode. Most fields are public
 * and also have accessors. leadSource, user_id, timestamp and interested are private and reachable
 * only through their getters and setters. The seventeen-argument constructor fills the listing
 * fields. interested, user_id, timestamp, reqLocality and reqPincode are only set later through
 * setters.
 */
package melrilia.real_state_agent.model;

public class LeadRequest {

    /**
     * interested is false by default; only setInterested changes it.
     */
    private boolean interested;
    public String name;
    public String mobile;
    public String emailid;
    private String leadSource;
    public String property;
    public String property_type;
    public String property_for;
    public String budget;
    public String sqft;
    public String country;
    public String area;
    public String sublocality2;
    public String sublocality1;
    public String locality;
    public String address;
    public String pincode;
    /**
     * req_city is the single city field: the constructor's city argument, getcity and setcity all
     * use it.
     */
    public String req_city;
    private String user_id;
    private String timestamp;
    /**
     * reqLocality and reqPincode are separate from locality and pincode. No constructor sets them,
     * so they stay null until their setters run.
     */
    public String reqLocality;
    public String reqPincode;


    /**
     * Leaves all object fields null and interested false.
     */
    public LeadRequest(){

    }


    /**
     * Arguments map to fields in declaration order, except the last, city, which is stored as
     * req_city. For example, passing X as the seventeenth argument makes getcity return X.
     * user_id, timestamp, reqLocality and reqPincode stay null.
     */
    public LeadRequest(String name, String mobile, String emailid, String leadSource, String property, String property_type, String property_for, String budget, String sqft, String country, String area, String sublocality2, String sublocality1, String locality, String address, String pincode, String city) {
        this.name = name;
        this.mobile = mobile;
        this.emailid = emailid;
        this.leadSource = leadSource;
        this.property = property;
        this.property_type = property_type;
        this.property_for = property_for;
        this.budget = budget;
        this.sqft = sqft;
        this.country = country;
        this.area = area;
        this.sublocality2 = sublocality2;
        this.sublocality1 = sublocality1;
        this.locality = locality;
        this.address = address;
        this.pincode = pincode;
        this.req_city = city;
    }

    public String getAddress() {
        return address;
    }

    public String getArea() {
        return area;
    }

    public String getBudget() {
        return budget;
    }

    public String getCountry() {
        return country;
    }

    public String getEmailid() {
        return emailid;
    }

    public boolean getInterested() {
        return interested;
    }

    public String getLeadSource() {
        return leadSource;
    }

    public String getLocality() {
        return locality;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPincode() {
        return pincode;
    }

    public String getProperty() {
        return property;
    }

    public String getProperty_for() {
        return property_for;
    }

    public String getProperty_type() {
        return property_type;
    }

    public String getReqLocality() {
        return reqLocality;
    }

    public String getReqPincode() {
        return reqPincode;
    }

    public String getSqft() {
        return sqft;
    }

    public String getSublocality1() {
        return sublocality1;
    }

    public String getSublocality2() {
        return sublocality2;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUser_id() {
        return user_id;
    }

    /**
     * Lower-case getcity reads req_city, so it returns the constructor's city argument or the last
     * setcity value.
     */
    public String getcity() {
        return req_city;
    }


    public void setAddress(String address) {
        this.address = address;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    /**
     * The parameter is named status, but it sets interested.
     */
    public void setInterested(boolean status) {
        this.interested = status;
    }

    public void setLeadSource(String leadSource) {
        this.leadSource = leadSource;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setProperty_for(String property_for) {
        this.property_for = property_for;
    }

    public void setProperty_type(String property_type) {
        this.property_type = property_type;
    }

    public void setReqLocality(String reqLocality) {
        this.reqLocality = reqLocality;
    }

    public void setReqPincode(String reqPincode) {
        this.reqPincode = reqPincode;
    }

    public void setSqft(String sqft) {
        this.sqft = sqft;
    }

    public void setSublocality1(String sublocality1) {
        this.sublocality1 = sublocality1;
    }

    public void setSublocality2(String sublocality2) {
        this.sublocality2 = sublocality2;
    }

    /**
     * timestamp is kept as the text passed; nothing here parses or formats it.
     */
    public void setTimestamp(String timeStamp) {
        this.timestamp = timeStamp;
    }

    public void setUser_id( String user_id) {
        this.user_id = user_id;
    }

    /**
     * Writes req_city, the same field getcity reads.
     */
    public void setcity(String req_city) {
        this.req_city = req_city;
    }
}
