/*
 * Asynchronous bank-card, cash-out and break-list calls; each returns nothing and reports the
 * server's reply or an error through the listener.
 */
package com.calvitix.lover.model.service;

import com.calvitix.lover.common.util.CallbackListener;

/**
 * 类名称: ICashService<br>
 * 类描述: 资金服务接口<br>
 *
 */
public interface ICashService {

    void createCard(String userId, String cardType, String certifiNo, String cardNo, String mobileNo,
                    String certifiType, String cardUserName, CallbackListener listener);

    void agreeCashout(String cashOutId, CallbackListener listener);

    void getCashOutList(String userId, CallbackListener listener);

    void getBreakList(String userId, CallbackListener listener);
}
