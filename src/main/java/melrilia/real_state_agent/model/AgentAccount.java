/*
 * Models an agent's account: login and contact strings, role and status strings, three boolean
 * flags, a creation time and a nested AgentDetail that pairs lead totals with three lists of
 * PropertyLead. An instance is filled by one of two positional constructors, or by the no-arg
 * constructor and then setters. removeDuplicates matches e-mails ignoring case, while equals
 * matches them exactly, so the two can disagree on whether two accounts are the same.
 * AgentAccount, AgentDetail and PropertyLead all implement Serializable, so all three can take
 * part in Java serialization of an account.
 */
package melrilia.real_state_agent.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.TreeSet;

public class AgentAccount implements Serializable
{
    /**
     * All nine are plain Strings and this class neither checks nor parses them; only email takes
     * part in equality and de-duplication.
     */
    private String user,mobile,name,email,city,password, company, designation,activeStatus;
    private String admin, userRole;
    /**
     * No constructor sets createdAt, so it stays 0 until setCreatedAt is called; this class fixes
     * no unit for it.
     */
    private long createdAt;
    private boolean isUserSelected, isChatEnable, isSubscribed;
    /**
     * Public, and also reachable through getAgentDetail and setAgentDetail; it is null until
     * assigned.
     */
    public AgentDetail agentDetail;
    private String expiredAt;

    public static List<AgentAccount> removeDuplicates(List<AgentAccount> list)
    {
        // accounts whose e-mails match case-insensitively count as the same entry
        TreeSet<AgentAccount> set = new TreeSet<>(new Comparator<AgentAccount>() {
            @Override
            public int compare(AgentAccount lhs, AgentAccount rhs) {
                return lhs.getEmail().compareToIgnoreCase(rhs.getEmail());
            }
        });
        // Insertion follows the list's order, so the earlier element of a pair wins, and the
        // result keeps the list's order.
        List<AgentAccount> result = new ArrayList<>();
        // add returns false exactly when an e-mail equal ignoring case is already in the set, so
        // only first occurrences reach result.
        for (AgentAccount account : list) if (set.add(account)) result.add(account);

        return result;
    }

    /**
     * Leaves every String and agentDetail null, createdAt 0 and the three flags false.
     */
    public AgentAccount()
    {
    }

    @Override
    public boolean equals(Object obj) {
        // Equality looks only at email, so two accounts with the same e-mail but different names
        // or roles are equal.
        AgentAccount other = (AgentAccount)obj;

        // The comparison is case-sensitive, unlike removeDuplicates.
        return this.email.equals(other.getEmail());
    }

    public String getActiveStatus() {
        return activeStatus;
    }

    public String getAdmin() {
        return admin;
    }

    public AgentDetail getAgentDetail() {
        return agentDetail;
    }

    public String getCity() {
        return city;
    }

    public String getCompany() {
        return company;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getDesignation() {
        return designation;
    }

    public String getEmail() {
        return email;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getUser() {
        return user;
    }

    public String getUserRole() {
        return userRole;
    }

    public boolean isChatEnable() {
        return isChatEnable;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public boolean isUserSelected() {
        return isUserSelected;
    }

    public void setActiveStatus(String activeStatus) {
        this.activeStatus = activeStatus;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setAgentDetail(AgentDetail agentDetail) {
        this.agentDetail = agentDetail;
    }

    public void setChatEnable(boolean chatEnable) {
        isChatEnable = chatEnable;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setDesignation(String designation) {
        this.designation = designation;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }

    public void setUserSelected(boolean userSelected) {
        isUserSelected = userSelected;
    }

    /**
     * Fills six fields in parameter order and leaves the rest at their defaults. Every parameter
     * is a String, so swapped arguments still compile and land in the wrong field.
     */
    public AgentAccount(String user, String mobile, String name, String email, String city, String password) {
        this.user = user;
        this.mobile = mobile;
        this.name = name;
        this.email = email;
        this.city = city;
        this.password = password;
    }

    public AgentAccount(String user, String mobile, String name, String email, String city, String password, String company, String designation) {
        this.user = user;
        this.mobile = mobile;
        this.name = name;
        this.email = email;
        this.city = city;
        this.password = password;
        this.company = company;
        this.designation = designation;
    }


    /**
     * Groups three counts with three lists of leads. The counts are set apart from the lists, so
     * nothing here keeps totalLeads equal to the size of leadList; callers that rely on that must
     * keep them in step.
     */
    public static class AgentDetail implements Serializable
    {
        private int totalLeads,totalResi, totalComm;
        /**
         * Each list is null until its setter runs, and the setter stores the given list itself, so
         * later changes to that list show through the getter.
         */
        private List<PropertyLead> leadList, ResiList,commList;

        public AgentDetail() {

        }

        public List<PropertyLead> getCommList() {
            return commList;
        }

        public List<PropertyLead> getLeadList() {
            return leadList;
        }

        public List<PropertyLead> getResiList() {
            return ResiList;
        }

        public int getTotalComm() {
            return totalComm;
        }

        public int getTotalLeads() {
            return totalLeads;
        }

        public int getTotalResi() {
            return totalResi;
        }

        public void setCommList(List<PropertyLead> commList) {
            this.commList = commList;
        }

        public void setLeadList(List<PropertyLead> leadList) {
            this.leadList = leadList;
        }

        public void setResiList(List<PropertyLead> resiList) {
            ResiList = resiList;
        }

        public void setTotalComm(int totalComm) {
            this.totalComm = totalComm;
        }

        public void setTotalLeads(int totalLeads) {
            this.totalLeads = totalLeads;
        }

        public void setTotalResi(int totalResi) {
            this.totalResi = totalResi;
        }
    }
}
