/*
 * Helpers for building query strings: appendParam("id", "5") gives "id=5&", a null value gives "",
 * and orEmpty maps null to "".
 */
package melrilia.real_state_agent.helper;

public class ParamUtils {
    public static Object orEmpty(Object obj) {
        return obj == null ? "" : obj;
    }

    public static String appendParam(String key, String value) {
        if (value != null) {
            return key.concat("=").concat(value).concat("&");
        }
        return "";
    }
}
