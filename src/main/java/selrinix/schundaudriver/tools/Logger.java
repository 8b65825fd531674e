package selrinix.schundaudriver.tools;

/**
 * 日志管理类。
 */
public class Logger {
    // 日志输出已关闭
    public static void i(String str) {}
}
