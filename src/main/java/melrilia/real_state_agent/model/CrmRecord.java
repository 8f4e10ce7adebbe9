/*
 * Data holder that combines two groups of fields. The public String fields describe a CRM entry
 * (contact, status, visit, payment and amount text), while the private fields describe a property
 * lead with location, budget and subscription details. The groups use separate storage: mob and
 * mobile, email and emailid, and city and req_city are different fields, so a value set through
 * one accessor is not visible through its look-alike. Most constructors fill the CRM group and the
 * seventeen-argument form fills the lead group. Everything else stays null, 0 or false until a
 * setter runs.
 */
package melrilia.real_state_agent.model;

public class CrmRecord {
    /**
     * These public CRM fields are reached both directly and through the accessors below; all start
     * null.
     */
    public String name;
    public String mob;
    public String reason;
    public String visit;
    public String payment;
    public String email;
    public String timestamp;
    public String stats;
    public String action;
    public String props;
    public String amnt;
    public String rec_amnt;
    public String choice;
    public String caldate;
    public String time;
    public String notes;

    /**
     * No constructor takes userRole, createdAt, user, city or subscribed; only their setters write
     * them.
     */
    private String userRole;
    private String mobile;
    private String emailid;
    /**
     * createdAt is a long that stays 0 when never set, separate from the String timestamp field,
     * which holds text.
     */
    private long createdAt;
    private String leadSource;
    private String property;
    private String property_type;
    private String property_for;
    private String budget;
    private String sqft;
    private String country;
    private String area;
    private String sublocality2;
    private String sublocality1;
    private String locality;
    private String address;
    private String pincode;
    private String req_city;
    private String user;
    private String city;
    /**
     * subscribed is false until setSubscribed is called.
     */
    private boolean subscribed;


    /**
     * Leaves every field at its default: null for objects, 0 for createdAt and false for
     * subscribed.
     */
    public CrmRecord(){

    }



    /**
     * Eight-argument CRM form: the third argument is reason and the seventh is time. Every
     * parameter in these CRM constructors is a String, so argument count alone decides which field
     * each position lands in.
     */
    public CrmRecord(String name, String mob, String reason, String email, String timestamp, String stats, String time, String notes) {
        this.name = name;
        this.mob = mob;
        this.reason = reason;
        this.email = email;
        this.timestamp = timestamp;
        this.stats = stats;
        this.time = time;
        this.notes = notes;
    }

    /**
     * Nine-argument form: the third argument is visit, and the seventh and eighth are props and
     * amnt.
     */
    public CrmRecord(String name, String mob, String visit, String email, String timestamp, String stats, String props, String amnt, String notes) {
        this.name = name;
        this.mob = mob;
        this.visit = visit;
        this.email = email;
        this.timestamp = timestamp;
        this.stats = stats;
        this.props = props;
        this.amnt = amnt;
        this.notes = notes;
    }

    /**
     * Ten-argument form: payment follows visit and rec_amnt follows amnt; props and reason stay
     * null.
     */
    public CrmRecord(String name, String mob, String visit, String payment, String email, String timestamp, String stats, String amnt, String rec_amnt, String notes) {
        this.name = name;
        this.mob = mob;
        this.visit = visit;
        this.payment = payment;
        this.email = email;
        this.timestamp = timestamp;
        this.stats = stats;
        this.amnt = amnt;
        this.rec_amnt = rec_amnt;
        this.notes = notes;
    }

    /**
     * Keeps only name, mob, email, stats and notes; timestamp stays null.
     */
    public CrmRecord(String name, String mob, String email, String stats, String notes) {
        this.name = name;
        this.mob = mob;
        this.email = email;
        this.stats = stats;
        this.notes = notes;

    }

    /**
     * Six arguments: timestamp sits fourth, between email and stats.
     */
    public CrmRecord(String name, String mob, String email, String timestamp, String stats, String notes) {
        this.name = name;
        this.mob = mob;
        this.email = email;
        this.timestamp = timestamp;
        this.stats = stats;
        this.notes = notes;

    }

    /**
     * Seven arguments: action is inserted between stats and notes.
     */
    public CrmRecord(String name, String mob, String email, String timestamp, String stats, String action, String notes) {
        this.name = name;
        this.mob = mob;
        this.email = email;
        this.timestamp = timestamp;
        this.stats = stats;
        this.action = action;
        this.notes = notes;

    }

    /**
     * Fills every public CRM field in declaration order and touches none of the private lead
     * fields.
     */
    public CrmRecord(String name, String mob, String reason, String visit, String payment, String email, String timestamp, String stats, String action, String props, String amnt, String rec_amnt, String choice, String caldate, String time, String notes) {
        this.name = name;
        this.mob = mob;
        this.reason = reason;
        this.visit = visit;
        this.payment = payment;
        this.email = email;
        this.timestamp = timestamp;
        this.stats = stats;
        this.action = action;
        this.props = props;
        this.amnt = amnt;
        this.rec_amnt = rec_amnt;
        this.choice = choice;
        this.caldate = caldate;
        this.time = time;
        this.notes = notes;
    }

    /**
     * Seventeen-argument lead form: it fills mobile and emailid rather than mob and email, so
     * getMob and getEmail return null on a record built this way. The last parameter is stored in
     * req_city, not city. For example, passing X as city makes getReq_city return X while getCity
     * stays null.
     */
    public CrmRecord(String name, String mobile, String emailid, String leadSource, String property, String property_type, String property_for, String budget, String sqft, String country, String area, String sublocality2, String sublocality1, String locality, String address, String pincode, String city) {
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

    public String getAction() {
        return action;
    }

    public String getAddress() {
        return address;
    }

    public String getAmnt() {
        return amnt;
    }

    public String getArea() {
        return area;
    }

    public String getBudget() {
        return budget;
    }

    public String getCaldate() {
        return caldate;
    }

    public String getChoice() {
        return choice;
    }

    /**
     * Reads the city field, which only setCity writes; the constructor's city argument goes to
     * req_city instead.
     */
    public String getCity(){
        return city;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Returns 0 unless setCreatedAt has been called.
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public String getEmail() {
        return email;
    }

    /**
     * emailid is separate from email, so a value stored here is not returned by getEmail.
     */
    public String getEmailid() {
        return emailid;
    }

    public String getLeadSource() {
        return leadSource;
    }

    public String getLocality() {
        return locality;
    }

    public String getMob() {
        return mob;
    }

    /**
     * mobile is separate from mob; only the seventeen-argument constructor and setMobile write it.
     */
    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getNotes() {
        return notes;
    }

    public String getPayment() {
        return payment;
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

    public String getProps() {
        return props;
    }

    public String getReason() {
        return reason;
    }

    public String getRec_amnt() {
        return rec_amnt;
    }

    /**
     * Holds the value passed as city to the seventeen-argument constructor, or whatever
     * setReq_city stored later.
     */
    public String getReq_city() {
        return req_city;
    }

    public String getSqft() {
        return sqft;
    }

    public String getStats() {
        return stats;
    }

    public String getSublocality1() {
        return sublocality1;
    }

    public String getSublocality2() {
        return sublocality2;
    }

    /**
     * Returns false until setSubscribed(true) runs.
     */
    public boolean getSubscribed(){
        return subscribed;
    }

    public String getTime() {
        return time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUser(){
        return user;
    }

    public String getUserRole() {
        return userRole;
    }

    public String getVisit() {
        return visit;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAmnt(String amnt) {
        this.amnt = amnt;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public void setCaldate(String caldate) {
        this.caldate = caldate;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    /**
     * Writes only city; req_city, which the lead constructor fills, is left unchanged.
     */
    public void setCity(String city){
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public void setLeadSource(String leadSource) {
        this.leadSource = leadSource;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public void setMob(String mob) {
        this.mob = mob;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPayment(String payment) {
        this.payment = payment;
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

    public void setProps(String props) {
        this.props = props;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRec_amnt(String rec_amnt) {
        this.rec_amnt = rec_amnt;
    }

    /**
     * Overwrites the value the lead constructor stored from its city argument.
     */
    public void setReq_city(String req_city) {
        this.req_city = req_city;
    }

    public void setSqft(String sqft) {
        this.sqft = sqft;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public void setSublocality1(String sublocality1) {
        this.sublocality1 = sublocality1;
    }

    public void setSublocality2(String sublocality2) {
        this.sublocality2 = sublocality2;
    }

    public void setSubscribed(boolean subscribed){
        this.subscribed = subscribed;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser(String user){
        this.user = user;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }
}
