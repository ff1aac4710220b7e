/*
 * Single access point to the four service implementations, each created once with the singleton
 * and shared by every caller. Callers go through getInstance and the getters; the services run
 * their requests asynchronously and report through a CallbackListener.
 */
package com.calvitix.lover.model;

import com.calvitix.lover.model.service.ICashService;
import com.calvitix.lover.model.service.IDiaryService;
import com.calvitix.lover.model.service.IMessageService;
import com.calvitix.lover.model.service.IUserService;
import com.calvitix.lover.model.service.impl.CashService;
import com.calvitix.lover.model.service.impl.DiaryService;
import com.calvitix.lover.model.service.impl.MessageService;
import com.calvitix.lover.model.service.impl.UserService;

/**
 * 类名称: LoveModel<br>
 * 类描述: 提供各个服务的单一实例<br>
 *
 */
public class LoveModel {

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final LoveModel instance = new LoveModel();

    private final IUserService userService = new UserService();
    private final IDiaryService diaryService = new DiaryService();
    private final IMessageService messageService = new MessageService();
    private final ICashService cashService = new CashService();

    public static LoveModel getInstance() {
        return instance;
    }

    public IUserService getUserService() {
        return userService;
    }

    public IDiaryService getDiaryService() {
        return diaryService;
    }

    public IMessageService getMessageService() {
        return messageService;
    }

    public ICashService getCashService() {
        return cashService;
    }
}
