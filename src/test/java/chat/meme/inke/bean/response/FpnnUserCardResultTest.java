/*
 * Checks both directions of the encrypted FPNN exchange, using a fixed session saved before each
 * test. The outgoing side serialises a secure request and decrypts its params with the same
 * session to inspect them. The incoming side encrypts a card list, wraps it as the result field,
 * and reads it back through ObjectReturn. A reply with no result yields no list.
 */
package chat.meme.inke.bean.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// Search users and follow lists: an FPNN call goes out as {sessionToken, params: <the params
// as JSON, AES-encrypted with the session's key and IV>}, and the user gate answers {"result": <the
// list, encrypted the same way>}; the app decrypts it and reads the user cards.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FpnnUserCardResultTest {

    @Before
    public void logIn() {
        SettingsHandler.initialize(RuntimeEnvironment.getApplication());
        // A fixed login with uid 7 and session token "s"; encryptString and decryptString in the
        // tests below work with the key and IV saved here.
        LoginResponse login = JsonUtils.fromJson("{\"uid\":7,\"sessionToken\":\"s\","
                + "\"key\":\"MDEyMzQ1Njc4OWFiY2RlZg==\",\"iv\":\"ZmVkY2JhOTg3NjU0MzIxMA==\"}", LoginResponse.class);
        SettingsHandler.saveLoginResponse(login);
    }

    @Test
    public void aSearchGoesOutWithTheSessionTokenAndEncryptedParams() {
        // Only the uid and keyword are set; returnType, fetchCount and the copied sessionToken
        // appear in the sent params without the test setting them.
        SearchParams params = new SearchParams(7);
        params.setKeyword("ann");
        // Serialised and parsed back, so the assertions check the JSON that goes out rather than
        // the Java object.
        JsonObject body = JsonUtils.fromJson(JsonUtils.toJson(new FpnnSecureRequest<>(params)), JsonObject.class);

        assertEquals("s", body.get("sessionToken").getAsString());
        JsonObject sent = JsonUtils.fromJson(LoginSession.decryptString(body.get("params").getAsString()),
                JsonObject.class);
        assertEquals("ann", sent.get("keyword").getAsString());
        assertEquals(7, sent.get("uid").getAsLong());
        assertEquals("full", sent.get("returnType").getAsString());
        assertEquals(300, sent.get("fetchCount").getAsLong());
        assertEquals("s", sent.get("sessionToken").getAsString());
    }

    @Test
    public void cardsOfAnEncryptedResultAreRead() {
        String cards = "{\"cards\":[{\"uid\":11,\"nickName\":\"ann\"},{\"uid\":12,\"nickName\":\"bob\"}]}";
        String encrypted = LoginSession.encryptString(cards);
        // Encryption must change the text; otherwise the read below would not prove that
        // decryption took place.
        assertNotEquals(cards, encrypted);

        // Parsed as a raw ObjectReturn; getReturnObject decrypts the result and maps it to
        // UserCardList.
        ObjectReturn<UserCardList> reply = JsonUtils.fromJson("{\"result\":\"" + encrypted + "\"}", ObjectReturn.class);
        List<UserCard> list = reply.getReturnObject(UserCardList.class).getCards();

        assertEquals(2, list.size());
        assertEquals(11, list.get(0).getUid());
        assertEquals("bob", list.get(1).getNickName());
    }

    @Test
    public void aReplyWithoutResultHasNoCards() {
        // With no result field, the reply yields null rather than an empty list.
        ObjectReturn<UserCardList> reply = JsonUtils.fromJson("{}", ObjectReturn.class);
        assertNull(reply.getReturnObject(UserCardList.class));
    }
}
