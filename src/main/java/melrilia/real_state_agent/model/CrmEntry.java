/*
 * Plain data holder for a CRM-style contact entry in which every field is a public String. Callers
 * can read and write the fields directly or through the accessors, since both touch the same
 * storage. Each constructor fills only a subset of fields and leaves the rest null. All parameters
 * are Strings, so the overload is picked purely by argument count. Nothing here validates or
 * parses values; amounts, dates and times stay as whatever text the caller passes.
 */
package melrilia.real_state_agent.model;

public class CrmEntry {

    /**
     * All fields start null and change only through the constructor that takes them, a setter, or
     * direct assignment. Readers must expect null for anything the chosen constructor skipped.
     */
    public String name;
    public String mob;
    public String reason;
    public String visit;
    public String payment;
    public String email;
    public String timestamp;
    /**
     * No constructor or accessor writes currtimestamp; it changes only by direct assignment to the
     * public field.
     */
    public String currtimestamp;
    public String stats;
    public String action;
    public String props;
    public String amnt;
    public String rec_amnt;
    /**
     * comm_amnt is set only by the eleven-argument constructor or by direct assignment; it has no
     * getter or setter.
     */
    public String comm_amnt;
    public String choice;
    public String caldate;
    public String time;
    public String notes;


    /**
     * Leaves every field null so the caller can fill the entry afterwards through setters or the
     * public fields.
     */
    public CrmEntry(){

    }



    /**
     * Eight arguments: the third goes to reason and the seventh to time, while visit, payment,
     * props, the amounts, action, choice and caldate stay null. For example, new CrmEntry("A",
     * "M", "R", "E", "T", "S", "10:00", "N") gives reason "R" and time "10:00".
     */
    public CrmEntry(String name, String mob, String reason, String email, String timestamp, String stats, String time, String notes) {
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
     * Nine arguments: here the third argument is stored as visit, not reason, and the seventh and
     * eighth as props and amnt. Picking a different overload therefore shifts what each position
     * means.
     */
    public CrmEntry(String name, String mob, String visit, String email, String timestamp, String stats, String props, String amnt, String notes) {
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
     * Ten arguments add payment right after visit and rec_amnt right after amnt; props stays null.
     */
    public CrmEntry(String name, String mob, String visit, String payment, String email, String timestamp, String stats, String amnt, String rec_amnt, String notes) {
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
     * Same layout as the ten-argument form, plus comm_amnt passed just before notes.
     */
    public CrmEntry(String name, String mob, String visit, String payment, String email, String timestamp, String stats, String amnt, String rec_amnt, String comm_amnt, String notes) {
        this.name = name;
        this.mob = mob;
        this.visit = visit;
        this.payment = payment;
        this.email = email;
        this.timestamp = timestamp;
        this.stats = stats;
        this.amnt = amnt;
        this.rec_amnt = rec_amnt;
        this.comm_amnt = comm_amnt;
        this.notes = notes;
    }

    /**
     * Keeps only name, mob, email, stats and notes; timestamp stays null, unlike the six-argument
     * form, which takes it fourth.
     */
    public CrmEntry(String name, String mob, String email, String stats, String notes) {
        this.name = name;
        this.mob = mob;
        this.email = email;
        this.stats = stats;
        this.notes = notes;

    }

    public CrmEntry(String name, String mob, String email, String timestamp, String stats, String notes) {
        this.name = name;
        this.mob = mob;
        this.email = email;
        this.timestamp = timestamp;
        this.stats = stats;
        this.notes = notes;

    }

    /**
     * The six-argument layout with action inserted before notes; positions four and five remain
     * timestamp and stats.
     */
    public CrmEntry(String name, String mob, String email, String timestamp, String stats, String action, String notes) {
        this.name = name;
        this.mob = mob;
        this.email = email;
        this.timestamp = timestamp;
        this.stats = stats;
        this.action = action;
        this.notes = notes;

    }

    /**
     * Sixteen arguments cover every field except comm_amnt and currtimestamp, which stay null.
     * Argument order follows field declaration order, so email comes after payment here.
     */
    public CrmEntry(String name, String mob, String reason, String visit, String payment, String email, String timestamp, String stats, String action, String props, String amnt, String rec_amnt, String choice, String caldate, String time, String notes) {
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
}
