/*
 * Asynchronous message and relation calls that report through the listener; LocalService calls
 * getNewMessage with sendId 0 and reads the message and attention counts from its reply.
 */
package com.calvitix.lover.model.service;

import com.calvitix.lover.common.util.CallbackListener;

/**
 * 类名称: IMessageService<br>
 * 类描述: 消息服务接口<br>
 *
 */
public interface IMessageService {

    void getNewMessage(String userId, String sendId, CallbackListener listener);

    void shouldShowAsking(String relationId, CallbackListener listener);

    void setRelationStatus(String relationId, String status, CallbackListener listener);

    void findAskRelation(String userId, CallbackListener listener);
}
