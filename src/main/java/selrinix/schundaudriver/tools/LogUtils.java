package selrinix.schundaudriver.tools;

public class LogUtils {
    // Logging is disabled; messages are discarded.
    public static void i(String text) {
    }
}
