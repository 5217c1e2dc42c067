package ads.wrappers;

/**
 * Four consecutive integer constants, CODE_1 through CODE_4.
 */
public class EventCodes {
    public static final int CODE_1 = 393216;
    public static final int CODE_2 = 393217;
    public static final int CODE_3 = 393218;
    public static final int CODE_4 = 393219;
}
