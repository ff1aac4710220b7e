/*
 * Asynchronous login and profile-update calls; UserService's login also stores the returned user
 * fields in LoginInfoManage on success.
 */
package com.calvitix.lover.model.service;

import com.calvitix.lover.common.util.CallbackListener;

/**
 * 类名称: IUserService<br>
 * 类描述: 用户服务接口<br>
 *
 */
public interface IUserService {

    void login(String userName, String password, CallbackListener listener);

    void setUserName(String userName, String userId, CallbackListener listener);

    void setSex(String sex, String userId, CallbackListener listener);
}
