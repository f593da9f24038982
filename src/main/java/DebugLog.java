/**
 * 调试日志工具类
 *
 * <p>日志输出统一收拢到此类，当前为空实现，调用不会产生任何输出。
 */
public final class DebugLog {
    /**
     * 调试开关（当前未被使用）
     */
    private static boolean enabled = false;

    /**
     * 记录日志（空实现）
     *
     * @param message 需要记录的文本信息
     */
    public static void log(String message) {
    }
}
