/*
 * Describes one property lead: contact details, property kind and purpose, budget and size, a
 * layered address, status, notes, and image and time strings. Most fields are public Strings that
 * also have accessors; four are private, and three of those have accessors. Two positional
 * constructors fill different subsets, and imagesUrl, timestamp and user_key are set only through
 * setters. AgentAccount.AgentDetail, itself Serializable, keeps lists of these leads.
 */
package melrilia.real_state_agent.model;

import java.io.Serializable;
import java.util.List;

public class PropertyLead implements Serializable
{

    /**
     * Twenty-two public Strings. budget, sqft and pincode are text too, so numeric filtering or
     * sorting needs parsing by the caller; as text, "100" sorts before "20".
     */
    public String name,mobile,emailid,property,property_type,propert_for,budget,sqft,country,area,
            sublocalitty_1,sublocalitty_2,locality,pincode,city,active,flat,
            building,imagesUrl,notes,timestamp,altMobileNo;
    /**
     * Locality1 is a separate field from the public locality; the 23-argument constructor fills
     * the two from different parameters.
     */
    private String user_key,Locality1,leadSource,budget_letter;


    /**
     * Leaves every field null.
     */
    public PropertyLead() {

    }

    public String getActive() {
        return active;
    }

    public String getAltMobileNo() {
        return altMobileNo;
    }

    public String getArea() {
        return area;
    }

    public String getBudget() {
        return budget;
    }

    /**
     * budget_letter is a String separate from budget, and neither is derived from the other here.
     */
    public String getBudget_letter() {
        return budget_letter;
    }

    public String getBuilding() {
        return building;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getEmailid() {
        return emailid;
    }

    public String getFlat() {
        return flat;
    }

    public String getImagesUrl() {
        return imagesUrl;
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

    public String getNotes() {
        return notes;
    }

    public String getPincode() {
        return pincode;
    }

    public String getPropert_for() {
        return propert_for;
    }

    public String getProperty() {
        return property;
    }

    public String getProperty_type() {
        return property_type;
    }

    public String getSqft() {
        return sqft;
    }

    public String getSublocalitty_1() {
        return sublocalitty_1;
    }

    public String getSublocalitty_2() {
        return sublocalitty_2;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getUser_key() {
        return user_key;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setAltMobileNo(String altMobileNo) {
        this.altMobileNo = altMobileNo;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setBudget(String budget) {
        this.budget = budget;
    }

    public void setBudget_letter(String budget_letter) {
        this.budget_letter = budget_letter;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setEmailid(String emailid) {
        this.emailid = emailid;
    }

    public void setFlat(String flat) {
        this.flat = flat;
    }

    public void setImagesUrl(String imagesUrl) {
        this.imagesUrl = imagesUrl;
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

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }

    public void setPropert_for(String propert_for) {
        this.propert_for = propert_for;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public void setProperty_type(String property_type) {
        this.property_type = property_type;
    }

    public void setSqft(String sqft) {
        this.sqft = sqft;
    }

    public void setSublocalitty_1(String sublocalitty_1) {
        this.sublocalitty_1 = sublocalitty_1;
    }

    public void setSublocalitty_2(String sublocalitty_2) {
        this.sublocalitty_2 = sublocalitty_2;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setUser_key(String user_key) {
        this.user_key = user_key;
    }

    /**
     * Takes twenty-three Strings beginning with flat and building, an order unlike the field list,
     * so a misplaced argument compiles and fills the wrong field. imagesUrl, timestamp and
     * user_key stay null.
     */
    public PropertyLead(String flat, String building, String name, String mobile, String emailid, String leadSource, String property, String property_type, String propert_for, String budget, String sqft, String country, String area, String sublocalitty_1, String sublocalitty_2, String locality, String locality1, String pincode, String city, String active, String budget_letter, String altMobileNo, String notes) {
        this.name = name;
        this.mobile = mobile;
        this.emailid = emailid;
        this.property = property;
        this.property_type = property_type;
        this.propert_for = propert_for;
        this.budget = budget;
        this.sqft = sqft;
        this.country = country;
        this.area = area;
        this.sublocalitty_1 = sublocalitty_1;
        this.sublocalitty_2 = sublocalitty_2;
        this.locality = locality;
        Locality1 = locality1;
        this.pincode = pincode;
        this.city = city;
        this.active = active;
        this.flat = flat;
        this.building = building;
        this.leadSource = leadSource;
        this.budget_letter = budget_letter;
        this.altMobileNo = altMobileNo;
        this.notes = notes;
    }

    /**
     * Seventeen-argument form: it takes the sixteen address and property Strings in
     * field-declaration order, plus a list of strings. flat, building, leadSource, budget_letter,
     * altMobileNo, notes and Locality1 stay null.
     */
    public PropertyLead(String name, String mobile, String emailid, String property, String property_type, String propert_for, String budget, String sqft, String country, String area, String sublocalitty_1, String sublocalitty_2, String locality, String pincode, String city, String active, List<String> ItmImg) {
        this.name = name;
        this.mobile = mobile;
        this.emailid = emailid;
        this.property = property;
        this.property_type = property_type;
        this.propert_for = propert_for;
        this.budget = budget;
        this.sqft = sqft;
        this.country = country;
        this.area = area;
        this.sublocalitty_1 = sublocalitty_1;
        this.sublocalitty_2 = sublocalitty_2;
        this.locality = locality;
        this.pincode = pincode;
        this.city = city;
        this.active = active;
    }
}
