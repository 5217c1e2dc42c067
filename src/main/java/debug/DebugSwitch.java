package debug;

public final class DebugSwitch {
    public static boolean enabled = false;
}
