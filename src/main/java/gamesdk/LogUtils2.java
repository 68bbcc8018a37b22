package gamesdk;

/**
 * 错误日志工具
 */
public abstract class LogUtils2 {

    /**
     * 输出带错误码的日志
     * @param prefix 日志前缀
     * @param code 错误码
     * @param separator 分隔符
     * @param message 错误消息
     */
    public static void logErrorCode(String prefix, int code, String separator, String message) {
        // Parts are joined without added spaces; a null message prints as null.
        DebugLog.log(prefix + code + separator + message);
    }
}
