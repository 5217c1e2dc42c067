package info;

import java.util.HashMap;
import java.util.Map;

/** The app's info values that the ad layer learns after start, such as the OAID. */
public class AppBean {
    public static final String oaidKey = "oaid";
    public static final Map<String, Object> info = new HashMap<>();

    public static void updateInfo(Map<String, Object> values) {
        info.putAll(values);
    }
}
