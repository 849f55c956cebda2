package api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrivia.doctorletter.bean.BaseResponse;
import com.elrivia.doctorletter.model.data.bean.TradeDetailBean;
import com.elrivia.doctorletter.model.data.parse.FriendRaw;
import com.elrivia.doctorletter.model.data.parse.FriendReqRaw;
import com.elrivia.doctorletter.model.data.parse.GiftRaw;
import com.elrivia.doctorletter.model.data.parse.LoginRaw;
import com.elrivia.doctorletter.model.data.parse.MessageEntity;
import com.elrivia.doctorletter.model.data.parse.MyInfoRaw;
import com.elrivia.doctorletter.model.data.parse.RegisterRaw;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import server.StubServer;
import testutil.StubBackend;
import testutil.StubBackend.Call;
import upload.UploadHelper;

@RunWith(RobolectricTestRunner.class)
public class BackendApiTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubBackend.start();
    }

    @Test
    public void signInGivesATokenAndAnUnknownTokenIsRefused() throws Exception {
        LoginRaw me = StubBackend.signIn();
        assertTrue(me.getUserId() > 0 && !me.getToken().isEmpty() && !me.uniquename.isEmpty());
        assertEquals(me.getUserId(), myInfo().getUserId());

        me.setToken("not-a-token");
        StubBackend.use(me);
        Call<BaseResponse<MyInfoRaw>> info = new Call<BaseResponse<MyInfoRaw>>() {};
        FriendApi.getMyInfo(info, null);
        assertEquals(40100010, info.awaitError());
    }

    @Test
    public void approvedRequestMakesFriendsOnBothSides() throws Exception {
        LoginRaw doctor = StubBackend.signIn();
        LoginRaw patient = StubBackend.signIn();
        Call<BaseResponse<RegisterRaw>> found = new Call<BaseResponse<RegisterRaw>>() {};
        FriendApi.findUserByUnique(doctor.uniquename, found, null);
        assertEquals(doctor.getUserId(), found.await().body.data.getUserId());
        Call<BaseResponse<String>> sent = new Call<BaseResponse<String>>() {};
        FriendApi.sendFriendRequest(doctor.getUserId(), "doctor", "charge", "hello", sent, null);
        sent.await();

        StubBackend.use(doctor);
        Call<BaseResponse<List<FriendReqRaw>>> requests = new Call<BaseResponse<List<FriendReqRaw>>>() {};
        FriendApi.getFriendRequests(0, 20, requests, null);
        List<FriendReqRaw> list = requests.await().body.data;
        assertEquals(1, list.size());
        Call<BaseResponse<String>> approved = new Call<BaseResponse<String>>() {};
        FriendApi.reviewFriendRequest(list.get(0).getRequestId(), true, approved, null);
        approved.await();

        assertEquals(patient.getUserId(), friends().get(0).getFriendId());
        StubBackend.use(patient);
        FriendRaw seenByPatient = friends().get(0);
        assertEquals(doctor.getUserId(), seenByPatient.getFriendId());
        assertEquals("charge", seenByPatient.getChargeType());

        Call<BaseResponse<String>> again = new Call<BaseResponse<String>>() {};
        FriendApi.sendFriendRequest(doctor.getUserId(), "doctor", "free", "again", again, null);
        assertEquals(40000011, again.awaitError());
    }

    @Test
    public void messageIsUnreadThenInHistoryThenReadThenDeleted() throws Exception {
        LoginRaw[] pair = friends("free");
        StubBackend.use(pair[0]);
        MessageEntity sent = send(pair[1].getUserId(), 1);

        StubBackend.use(pair[1]);
        Call<BaseResponse<List<MessageEntity>>> unread = new Call<BaseResponse<List<MessageEntity>>>() {};
        MessageApi.getUnreadMessages(unread, null);
        assertEquals(sent.getMessageId(), unread.await().body.data.get(0).getMessageId());
        assertEquals(1, history(pair[0].getUserId()).size());
        Call<BaseResponse<String>> read = new Call<BaseResponse<String>>() {};
        MessageApi.markMessageRead(pair[0].getUserId(), sent.getMessageId(), read, null);
        read.await();
        Call<BaseResponse<List<MessageEntity>>> none = new Call<BaseResponse<List<MessageEntity>>>() {};
        MessageApi.getUnreadMessages(none, null);
        assertTrue(none.await().body.data.isEmpty());

        StubBackend.use(pair[0]);
        Call<BaseResponse<String>> deleted = new Call<BaseResponse<String>>() {};
        MessageApi.getMessage(sent.getMessageId(), deleted, null);
        deleted.await();
        assertTrue(history(pair[1].getUserId()).isEmpty());
    }

    @Test
    public void giftsMoveMoneyAndTradesComeInPages() throws Exception {
        LoginRaw[] pair = friends("free");
        StubBackend.use(pair[0]);
        StubBackend.deposit(100);
        Call<BaseResponse<List<GiftRaw>>> gifts = new Call<BaseResponse<List<GiftRaw>>>() {};
        MessageApi.getAllGifts(gifts, null);
        GiftRaw gift = gifts.await().body.data.get(0);
        for (int i = 0; i < 21; i++) {
            Call<BaseResponse<MessageEntity>> given = new Call<BaseResponse<MessageEntity>>() {};
            MessageApi.sendGift(pair[1].getUserId(), gift.giftid, given, null);
            given.await();
        }
        assertEquals(100 - 21 * gift.prize, myInfo().getMoney(), 0.001);
        Call<BaseResponse<List<TradeDetailBean>>> page = new Call<BaseResponse<List<TradeDetailBean>>>() {};
        WalletApi.getTradeDetails(1, 20, page, null);
        List<TradeDetailBean> second = page.await().body.data;
        assertEquals(2, second.size());
        assertEquals(TradeDetailBean.ConsumeTypeRecharge, second.get(1).type);

        StubBackend.use(pair[1]);
        assertEquals(21 * gift.prize, myInfo().getMoney(), 0.001);
    }

    @Test
    public void chargedLetterCostsTheReceiversPrice() throws Exception {
        LoginRaw[] pair = friends("charge");
        StubBackend.use(pair[1]);
        Call<BaseResponse<String>> price = new Call<BaseResponse<String>>() {};
        SettingApi.createLetter(1, 5, price, null);
        price.await();

        StubBackend.use(pair[0]);
        Call<BaseResponse<MessageEntity>> refused = new Call<BaseResponse<MessageEntity>>() {};
        MessageApi.sendMessage(pair[1].getUserId(), "{\"content\":\"hi\"}", 0, 1, refused, null);
        assertEquals(50000001, refused.awaitError());
        StubBackend.deposit(8);
        send(pair[1].getUserId(), 1);
        assertEquals(3, myInfo().getMoney(), 0.001);
        StubBackend.use(pair[1]);
        assertEquals(5, myInfo().getMoney(), 0.001);
    }

    @Test
    public void uploadThroughUploadHelperCanBeFetchedBack() throws Exception {
        StubBackend.signIn();
        Call<BaseResponse<String>> token = new Call<BaseResponse<String>>() {};
        CaptchaApi.getCaptcha(token, null);
        File file = File.createTempFile("voice", ".amr");
        byte[] bytes = "some voice bytes".getBytes("UTF-8");
        Files.write(file.toPath(), bytes);
        final JSONObject[] reply = new JSONObject[1];
        UploadHelper.upload(file.getPath(), token.await().body.data,
                (String key, ResponseInfo info, JSONObject response) -> reply[0] = response);
        StubBackend.waitUntil(() -> reply[0] != null);

        try (InputStream in = new URL(server.baseUrl() + "/files/" + reply[0].getString("key")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    private LoginRaw[] friends(String chargeType) throws Exception {
        LoginRaw a = StubBackend.signIn();
        return new LoginRaw[]{StubBackend.befriend(a, "patient", chargeType), a};
    }

    private static MessageEntity send(long to, int letterType) {
        Call<BaseResponse<MessageEntity>> sent = new Call<BaseResponse<MessageEntity>>() {};
        MessageApi.sendMessage(to, "{\"content\":\"hi\"}", 0, letterType, sent, null);
        return sent.await().body.data;
    }

    private static List<FriendRaw> friends() {
        Call<BaseResponse<List<FriendRaw>>> friends = new Call<BaseResponse<List<FriendRaw>>>() {};
        FriendApi.getFriends(friends, null);
        return friends.await().body.data;
    }

    private static List<MessageEntity> history(long friendId) {
        Call<BaseResponse<List<MessageEntity>>> history = new Call<BaseResponse<List<MessageEntity>>>() {};
        MessageApi.getMessageHistory(friendId, 0, history, null);
        return history.await().body.data;
    }

    private static MyInfoRaw myInfo() {
        Call<BaseResponse<MyInfoRaw>> info = new Call<BaseResponse<MyInfoRaw>>() {};
        FriendApi.getMyInfo(info, null);
        return info.await().body.data;
    }
}
