package melrilia.real_state_agent.Util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The session kept in one SharedPreferences file: the signed-in user, the user whose data is
 * shown, the opened lead or property and the list filters. Where two names read or write the
 * same value, they share one key.
 */
public class PrefManager {
    private final SharedPreferences pref;

    public PrefManager(Context context) {
        // A single private file named "session" holds every value below.
        pref = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    private String get(String key, String defValue) {
        return pref.getString(key, defValue);
    }

    private void put(String key, String value) {
        // apply() writes to disk in the background; the new value can be read back at once.
        pref.edit().putString(key, value).apply();
    }

    // Signed-in user
    public boolean isLoggedIn() { return pref.getBoolean("loggedIn", false); }
    public void setLoggedIn(boolean loggedIn) { pref.edit().putBoolean("loggedIn", loggedIn).apply(); }
    public String getLoginKey() { return get("loginKey", ""); }
    public void setLoginKey(String loginKey) { put("loginKey", loginKey); }
    // "" (or "0") when the signed-in user is not an admin
    public String getAdminEmailId() { return get("adminEmailId", ""); }
    public void setAdminEmailId(String adminEmailId) { put("adminEmailId", adminEmailId); }

    // User whose data is shown (the signed-in user, or the agent an admin switched to)
    public String getUserId() { return get("userId", ""); }
    public String getUserKey() { return get("userId", ""); }
    public void setUserId(String userId) { put("userId", userId); }
    public String getName() { return get("name", ""); }
    public String getUserName() { return get("name", ""); }
    public void setName(String name) { put("name", name); }
    public String getMobile() { return get("mobile", ""); }
    public String getUserMobile() { return get("mobile", ""); }
    public void setMobile(String mobile) { put("mobile", mobile); }

    // Agent whose licence an admin pays for; "0" means the user pays for themself
    public String getSubscriptionUser() { return get("subscriptionUser", "0"); }
    public void setSubscriptionUser(String email) { put("subscriptionUser", email); }

    // Agent opened from the agent directory
    public String getAgentEmail() { return get("agentEmail", ""); }
    public void setAgentEmail(String agentEmail) { put("agentEmail", agentEmail); }
    public String getAgentName() { return get("agentName", ""); }
    public void setAgentName(String agentName) { put("agentName", agentName); }

    // Firebase key of the opened lead or property; null when none was opened
    public String getUserIdKey() { return get("userIdKey", null); }
    public void setUserIdKey(String key) { put("userIdKey", key); }
    public void setSelectedUserId(String key) { put("userIdKey", key); }
    // Email of the opened lead or seller
    public String getEmail() { return get("leadEmail", ""); }
    public String getLeadEmail() { return get("leadEmail", ""); }
    public void setLeadEmail(String email) { put("leadEmail", email); }
    // Name and mobile of the opened lead, which its follow-up records carry
    public String getLeadName() { return get("leadName", ""); }
    public void setLeadName(String name) { put("leadName", name); }
    public String getLeadPhone() { return get("leadPhone", ""); }
    public void setLeadPhone(String phone) { put("leadPhone", phone); }
    // Property category chosen: "Residential Property", "Commercial Property" or other
    public String getPropertyCategory() { return get("propertyCategory", "0"); }
    /**
     * Both of these read the same key as the property category.
     */
    public String getPropertyType() { return get("propertyCategory", "0"); }
    public String getCast() { return get("propertyCategory", "0"); }
    public void setPropertyCategory(String category) { put("propertyCategory", category); }

    // List filters; "0" means no filter, the budget is "min max" seek steps
    public String getProp() { return get("prop", "0"); }
    public void setProp(String prop) { put("prop", prop); }
    public String getPropType() { return get("propType", "0"); }
    public void setPropType(String propType) { put("propType", propType); }
    public String getPropFor() { return get("propFor", "0"); }
    public void setPropFor(String propFor) { put("propFor", propFor); }
    public String getPropSqft() { return get("propSqft", "0"); }
    public void setPropSqft(String propSqft) { put("propSqft", propSqft); }
    /**
     * The default "0 0" is the min and max seek steps. For example "7 34" means 7,000 to 40,00,000
     * through CommonUtils.scaleByPlace.
     */
    public String getPropMinMax() { return get("propMinMax", "0 0"); }
    public void setPropMinMax(String minMax) { put("propMinMax", minMax); }
    public void setPriceRange(String minMax) { put("propMinMax", minMax); }
    public void setPageIndex(String pageIndex) { put("pageIndex", pageIndex); }
    public void setSortType(String sortType) { put("sortType", sortType); }
    // The filter the lists read: category, type, rent/buy and sqft ("0" clears it)
    public void setFilterType(String filterType) {
        // One value goes into all four keys; the budget is left as it is.
        setProp(filterType);
        setPropType(filterType);
        setPropFor(filterType);
        setPropSqft(filterType);
    }
    public void setSearchType(String searchType) { put("searchType", searchType); }

    // Set when a report has written rows to the local report tables
    public void setFlush(boolean flush) { pref.edit().putBoolean("flush", flush).apply(); }
}
