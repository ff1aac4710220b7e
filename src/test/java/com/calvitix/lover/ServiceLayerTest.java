/*
 * Calls each diary, comment, cash-out and message service method through the LoveModel singleton
 * and checks the JSON the server replacement sends back. await turns each callback-style call into
 * a return value. Lists are compared by their ordered ids, so the tests fix both filtering and
 * order. The last test stops the server and expects an error string delivered in place of JSON.
 */
package com.calvitix.lover;

import static com.calvitix.lover.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitix.lover.model.LoveModel;
import com.calvitix.lover.model.service.IDiaryService;
import com.calvitix.lover.model.service.IMessageService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Every DiaryService and MessageService call, through LoveModel, against the running server replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLayerTest {

    /**
     * JUnit builds a new instance for every test method, so these services are fetched from the
     * singleton once per test.
     */
    private final IDiaryService diaries = LoveModel.getInstance().getDiaryService();
    private final IMessageService messages = LoveModel.getInstance().getMessageService();

    @Rule
    public final ExternalResource server = AppTestSupport.server();

    /**
     * Successful answers are JSONObjects; with the server down the answer is a String instead, as
     * the last test shows.
     */
    private static JSONObject json(Object answer) {
        return (JSONObject) answer;
    }

    /** The ids of the rows under "result". */
    private static List<Integer> ids(Object answer) {
        // An answer without a "result" array makes rows null, so this helper suits list answers
        // only.
        JSONArray rows = json(answer).optJSONArray("result");
        List<Integer> ids = new ArrayList<Integer>();
        for (int i = 0; i < rows.length(); i++) {
            ids.add(rows.optJSONObject(i).optInt("id"));
        }
        return ids;
    }

    @Test
    public void diaryListsFilterAndPage() {
        // Lists come back in descending id order, except the recommended list, which is ascending;
        // changing the second argument of getAllDiary to "1" empties it, and a first argument of
        // "2" narrows it to 2 and 1.
        assertEquals(List.of(3, 1), ids(await(l -> diaries.getDiaryByUserId("1", "0", "0", "10", l))));
        assertEquals(List.of(4, 2, 1), ids(await(l -> diaries.getAllDiary("0", "0", "10", l))));
        assertEquals(List.of(2, 1), ids(await(l -> diaries.getAllDiary("2", "0", "10", l))));
        assertEquals(List.of(), ids(await(l -> diaries.getAllDiary("0", "1", "10", l))));
        assertEquals(List.of(1, 2), ids(await(l -> diaries.getRecommedDiary("0", "0", "10", l))));
        JSONObject first = json(await(l -> diaries.getOtherDiary("0", "0", "10", l))).optJSONArray("result").optJSONObject(2);
        assertEquals(2, first.optInt("niceCount"));
        assertEquals(List.of(3), ids(await(l -> diaries.getDiaryOneMonth("1", "2026-12", l))));
    }

    @Test
    public void publishedDiaryIsReadAndDeleted() {
        // The visibility text decides ispublic: the first value gives "0", and the private one
        // below gives "1".
        JSONObject saved = json(await(l -> diaries.publicDiary(null, "", "新日志", "8.8", "2", "公开", null, l))).optJSONObject("result");
        assertEquals("0", saved.optString("ispublic"));
        String id = saved.optString("id");
        assertEquals("新日志", json(await(l -> diaries.getDiaryByDiaryId(id, l))).optJSONObject("result").optString("content"));
        assertTrue(ids(await(l -> diaries.getAllDiary("0", "0", "10", l))).contains(Integer.valueOf(id)));
        JSONObject secret = json(await(l -> diaries.publicDiary(null, "", "秘密", "1", "2", "隐私", null, l))).optJSONObject("result");
        assertEquals("1", secret.optString("ispublic"));

        // Once deleted, the diary disappears from the list and a direct read answers code "404".
        assertEquals("200", json(await(l -> diaries.deleteDiary(id, l))).optString("code"));
        assertTrue(!ids(await(l -> diaries.getAllDiary("0", "0", "10", l))).contains(Integer.valueOf(id)));
        assertEquals("404", json(await(l -> diaries.getDiaryByDiaryId(id, l))).optString("code"));
    }

    @Test
    public void commentsAreCreatedListedAndDeleted() {
        // A reply addressed to user 1 carries the receiver's name, and the new comment is listed
        // last on diary 1, while a plain comment on diary 2 has a null reciveuserid.
        JSONObject reply = json(await(l -> diaries.createComment("2", "1", "1", "谢谢", l))).optJSONObject("result");
        assertEquals("阿明", reply.optString("reciveusername"));
        List<Integer> onDiary = ids(await(l -> diaries.getCommentListByDiary("1", l)));
        assertEquals(List.of(1, 2, reply.optInt("id")), onDiary);
        JSONObject plain = json(await(l -> diaries.getCommentListByDiary("2", l))).optJSONArray("result").optJSONObject(0);
        assertTrue(plain.isNull("reciveuserid"));
        // the couple's comments: on diaries of user 1 and of the partner, user 2
        assertEquals(List.of(reply.optInt("id"), 3, 2, 1), ids(await(l -> diaries.getCommentListByRelation("1", l))));
        // Deleting comment 3 empties diary 2's list, so it was that diary's only comment.
        await(l -> diaries.deleteComment("3", l));
        assertEquals(List.of(), ids(await(l -> diaries.getCommentListByDiary("2", l))));
    }

    @Test
    public void niceAndRemoveNiceChangeTheCount() {
        // A second nice from the same user leaves the count unchanged: 2 goes to 3, stays 3, and
        // falls back to 2 on removal.
        assertEquals(3, json(await(l -> diaries.niceWithDiaryId("1", "1", l))).optJSONObject("result").optInt("niceCount"));
        assertEquals(3, json(await(l -> diaries.niceWithDiaryId("1", "1", l))).optJSONObject("result").optInt("niceCount"));
        assertEquals(2, json(await(l -> diaries.removeNiceWithDiaryId("1", "1", l))).optJSONObject("result").optInt("niceCount"));
    }

    @Test
    public void bigDataAndCashOutRows() {
        // saveBigData answers with new id "3"; removing cash-out 1 leaves only row 2, and removing
        // it again answers "404".
        JSONObject saved = json(await(l -> diaries.saveBigData("aGVsbG8=", l)));
        assertEquals("200", saved.optString("code"));
        assertEquals("3", saved.optJSONObject("result").optString("id"));
        assertEquals("200", json(await(l -> diaries.deleteCashOut("1", l))).optString("code"));
        assertEquals(List.of(2), ids(await(l -> LoveModel.getInstance().getCashService().getCashOutList("1", l))));
        assertEquals("404", json(await(l -> diaries.deleteCashOut("1", l))).optString("code"));
    }

    @Test
    public void messagesAndPartnerRequests() {
        // A second argument of "0" gives 1 new message and 2 attention items; "3" gives no
        // messages.
        JSONObject counts = json(await(l -> messages.getNewMessage("1", "0", l))).optJSONObject("result");
        assertEquals(1, counts.optInt("messageNumber"));
        assertEquals(2, counts.optInt("attentionNumber"));
        assertEquals(0, json(await(l -> messages.getNewMessage("1", "3", l))).optJSONObject("result").optInt("messageNumber"));

        // While the request is waiting, already is "0" and show is "1"; after it is set to status
        // "3", already becomes "1" and show "0".
        JSONObject ask = json(await(l -> messages.findAskRelation("1", l)));
        assertEquals("0", ask.optString("already"));
        assertEquals("阿强", ask.optString("askUserName"));
        String relationId = ask.optJSONObject("askRelation").optString("id");
        assertEquals("1", json(await(l -> messages.shouldShowAsking(relationId, l))).optJSONObject("result").optString("show"));
        assertEquals("3", json(await(l -> messages.setRelationStatus(relationId, "3", l))).optJSONObject("result").optString("status"));
        assertEquals("1", json(await(l -> messages.findAskRelation("1", l))).optString("already"));
        assertEquals("0", json(await(l -> messages.shouldShowAsking(relationId, l))).optJSONObject("result").optString("show"));
    }

    @Test
    public void stoppedServerGivesOnError() {
        // With the server stopped, each call delivers the same error string through its listener
        // instead of throwing, and await returns it.
        appserver.AppServer.stop();
        assertEquals("网络连接异常", await(l -> diaries.getAllDiary("0", "0", "10", l)));
        assertEquals("网络连接异常", await(l -> diaries.createComment("1", "1", null, "x", l)));
        assertEquals("网络连接异常", await(l -> messages.findAskRelation("1", l)));
        assertEquals("网络连接异常", await(l -> messages.setRelationStatus("2", "2", l)));
    }
}
