/*
 * Process-wide holder for the logged-in user's fields. UserService.login fills it and LocalService
 * reads the id from it; getUserInfo returns null before any successful login.
 */
package com.calvitix.lover.common.util;

import java.util.Map;

/**
 * 类名称: LoginInfoManage<br>
 * 类描述: 保存当前登录用户的信息<br>
 *
 */
public class LoginInfoManage {

    private static final LoginInfoManage instance = new LoginInfoManage();

    private Map<String, Object> userInfo;

    public static LoginInfoManage getInstance() {
        return instance;
    }

    public Map<String, Object> getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(Map<String, Object> userInfo) {
        this.userInfo = userInfo;
    }
}
