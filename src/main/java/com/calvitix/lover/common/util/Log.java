/*
 * Thin static wrappers that pass debug and error messages to android.util.Log unchanged.
 */
package com.calvitix.lover.common.util;

/**
 * 类名称: Log<br>
 * 类描述: 日志输出工具<br>
 *
 */
public class Log {

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
