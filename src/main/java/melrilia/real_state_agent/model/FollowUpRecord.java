/*
 * Holds one follow-up entry for a contact as eighteen public String fields, reachable directly or
 * through getters and setters. Seven constructors, each with a different number of parameters,
 * fill different subsets of the fields. Overloads are therefore told apart by argument count
 * alone, and any field a constructor skips stays null. No field is parsed or checked, so amounts,
 * dates and times are whatever text the caller passes.
 */
package melrilia.real_state_agent.model;

public class FollowUpRecord {
    /**
     * Amounts such as amnt, comm_amnt and rec_amnt are text, not numbers; summing them needs
     * parsing by the caller, which must handle null and non-numeric values.
     */
    public String name,mob,email,currtimestamp,stats,notes,timestamp,action,
            reason,time,visit,props,amnt,comm_amnt,payment,rec_amnt,caldate,choice;

    /**
     * Leaves all eighteen fields null.
     */
    public FollowUpRecord() {
    }

    public String getAction() {
        return action;
    }

    public String getAmnt() {
        return amnt;
    }

    public String getCaldate() {
        return caldate;
    }

    public String getChoice() {
        return choice;
    }

    public String getComm_amnt() {
        return comm_amnt;
    }

    public String getCurrtimestamp() {
        return currtimestamp;
    }

    public String getEmail() {
        return email;
    }

    public String getMob() {
        return mob;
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

    public String getProps() {
        return props;
    }

    public String getReason() {
        return reason;
    }

    public String getRec_amnt() {
        return rec_amnt;
    }

    public String getStats() {
        return stats;
    }

    public String getTime() {
        return time;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVisit() {
        return visit;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAmnt(String amnt) {
        this.amnt = amnt;
    }

    public void setCaldate(String caldate) {
        this.caldate = caldate;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public void setComm_amnt(String comm_amnt) {
        this.comm_amnt = comm_amnt;
    }

    public void setCurrtimestamp(String currtimestamp) {
        this.currtimestamp = currtimestamp;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMob(String mob) {
        this.mob = mob;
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

    public void setProps(String props) {
        this.props = props;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setRec_amnt(String rec_amnt) {
        this.rec_amnt = rec_amnt;
    }

    public void setStats(String stats) {
        this.stats = stats;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setVisit(String visit) {
        this.visit = visit;
    }

    /**
     * Six-argument form: timestamp, action and every money, visit and date field stay null.
     */
    public FollowUpRecord(String name, String mob, String email, String currtimestamp, String stats, String notes) {
        this.name = name;
        this.mob = mob;
        this.email = email;
        this.currtimestamp = currtimestamp;
        this.stats = stats;
        this.notes = notes;
    }

    /**
     * Adds timestamp, a field separate from currtimestamp; both are set here, and neither is
     * derived from the other.
     */
    public FollowUpRecord(String name, String mob, String email, String currtimestamp, String timestamp, String stats, String notes) {
        this.name = name;
        this.mob = mob;
        this.email = email;
        this.currtimestamp = currtimestamp;
        this.timestamp = timestamp;
        this.stats = stats;
        this.notes = notes;
    }

    /**
     * Adds action, passed between stats and notes.
     */
    public FollowUpRecord(String name, String mob, String email, String currtimestamp, String timestamp, String stats, String action, String notes) {
        this.name = name;
        this.mob = mob;
        this.email = email;
        this.currtimestamp = currtimestamp;
        this.timestamp = timestamp;
        this.stats = stats;
        this.action = action;
        this.notes = notes;
    }

    /**
     * reason comes third, before email, so the argument order differs from the field list. Every
     * parameter is a String, so an argument in the wrong slot compiles and fills the wrong field.
     */
    public FollowUpRecord(String name, String mob, String reason, String email, String currtimestamp, String timestamp, String stats, String time, String notes) {
        this.name = name;
        this.mob = mob;
        this.reason = reason;
        this.email = email;
        this.currtimestamp = currtimestamp;
        this.timestamp = timestamp;
        this.stats = stats;
        this.time = time;
        this.notes = notes;
    }

    /**
     * Eleven-argument form that sets visit, props, amnt and comm_amnt besides the contact fields;
     * payment, rec_amnt and caldate stay null.
     */
    public FollowUpRecord(String name, String mob, String visit, String email, String currtimestamp, String timestamp, String stats, String props, String amnt, String comm_amnt, String notes) {
        this.name = name;
        this.mob = mob;
        this.visit = visit;
        this.email = email;
        this.currtimestamp = currtimestamp;
        this.timestamp = timestamp;
        this.stats = stats;
        this.props = props;
        this.amnt = amnt;
        this.comm_amnt = comm_amnt;
        this.notes = notes;
    }

    /**
     * Thirteen-argument form: payment sits fourth, between visit and email. It sets rec_amnt and
     * caldate but not props.
     */
    public FollowUpRecord(String name, String mob, String visit, String payment, String email, String currtimestamp, String timestamp, String stats, String amnt, String rec_amnt, String comm_amnt, String caldate, String notes) {
        this.name = name;
        this.mob = mob;
        this.visit = visit;
        this.payment = payment;
        this.email = email;
        this.currtimestamp = currtimestamp;
        this.timestamp = timestamp;
        this.stats = stats;
        this.amnt = amnt;
        this.rec_amnt = rec_amnt;
        this.comm_amnt = comm_amnt;
        this.caldate = caldate;
        this.notes = notes;
    }

    /**
     * Sixteen-argument form, and the only one that sets choice. It leaves currtimestamp and
     * comm_amnt null, unlike the eleven- and thirteen-argument forms, which set both.
     */
    public FollowUpRecord(String name, String mob, String reason, String visit, String payment, String email, String timestamp, String stats, String action, String props, String amnt, String rec_amnt, String choice, String caldate, String time, String notes) {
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
}
