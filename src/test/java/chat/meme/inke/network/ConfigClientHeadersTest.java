package chat.meme.inke.network;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.JsonUtils;

/**
 * Config-server calls carry the session of the saved login (X-MeMe-Session), which the server
 * needs for every call made in the user's name.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigClientHeadersTest {

    @Test
    public void sessionHeaderIsTheSavedLoginsSession() {
        SettingsHandler.saveLoginResponse(JsonUtils.fromJson("{\"uid\":7,\"sessionToken\":\"s-7\"}", LoginResponse.class));

        Map<String, String> headers = ConfigClient.getHeaders();
        assertEquals("s-7", headers.get(ConfigService.HEADER_AUTH_TOKEN));
        assertEquals(ConfigService.ANDROID_CLIENT, headers.get(ConfigService.HEADER_PLATFORM));
    }
}
