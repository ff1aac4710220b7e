/*
 * Writes every entry of a string map into the private SharedPreferences file named by the caller.
 */
package com.calvitix.lover.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 类名称: LoginAutoUtil<br>
 * 类描述: 把登录信息保存到SharedPreferences<br>
 *
 */
public class LoginAutoUtil {

    private static final LoginAutoUtil instance = new LoginAutoUtil();

    public static LoginAutoUtil getInstance() {
        return instance;
    }

    public void saveUser(Context context, String name, Map<String, String> map) {
        SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        // commit stores the values before returning; keys already in the file but absent from the
        // map stay as they were.
        editor.commit();
    }
}
