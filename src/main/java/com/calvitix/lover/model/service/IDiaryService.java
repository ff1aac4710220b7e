/*
 * Asynchronous diary, comment, like and upload calls that take every argument as a string. Every
 * method, the deletes of diaries, cash-outs and comments included, returns at once and delivers
 * its outcome later through the listener.
 */
package com.calvitix.lover.model.service;

import com.calvitix.lover.common.util.CallbackListener;

/**
 * 类名称: IDiaryService<br>
 * 类描述: 日志服务接口<br>
 *
 */
public interface IDiaryService {

    /**
     * The list calls share the firstDiaryId, index and size string arguments; getDiaryByUserId
     * adds the user id in front of them.
     */
    void getDiaryByUserId(String userId, String firstDiaryId, String index, String size, CallbackListener listener);

    void getAllDiary(String firstDiaryId, String index, String size, CallbackListener listener);

    void getRecommedDiary(String firstDiaryId, String index, String size, CallbackListener listener);

    void getOtherDiary(String firstDiaryId, String index, String size, CallbackListener listener);

    void publicDiary(String diaryId, String images, String content, String price, String userId,
                     String isPublic, String festivalName, CallbackListener listener);

    void saveBigData(String data, CallbackListener listener);

    void getDiaryOneMonth(String userId, String month, CallbackListener listener);

    void getCommentListByRelation(String userId, CallbackListener listener);

    void getDiaryByDiaryId(String diaryId, CallbackListener listener);

    void getCommentListByDiary(String diaryId, CallbackListener listener);

    void createComment(String userId, String diaryId, String toUserId, String content, CallbackListener listener);

    void niceWithDiaryId(String userId, String diaryId, CallbackListener listener);

    void removeNiceWithDiaryId(String userId, String diaryId, CallbackListener listener);

    void deleteDiary(String diaryId, CallbackListener listener);

    void deleteCashOut(String cashOutId, CallbackListener listener);

    void deleteComment(String commentId, CallbackListener listener);
}
