package chat.meme.inke.im.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.mdouleImpl.NIMUserInfo;
import chat.meme.inke.im.mdouleImpl.UserInfoCompat;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

// A chat opened for a user the IM SDK knows carries that user to the chat screen, although the
// SDK's own record cannot be serialized.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChatActivityTest {

    /**
     * The proxy answers only getAccount and getExtension; every other method returns null, which
     * would throw NullPointerException if a caller expected a primitive.
     */
    private static NimUserInfo sdkUser(final String account, final String extension) {
        return (NimUserInfo) Proxy.newProxyInstance(NimUserInfo.class.getClassLoader(), new Class[]{NimUserInfo.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getAccount":
                            return account;
                        case "getExtension":
                            return extension;
                        default:
                            return null;
                    }
                });
    }

    @Test
    public void theUserReachesTheChatThroughAParcel() {
        MeMeUserInfo user = new NIMUserInfo(sdkUser("42",
                "{\"uid\":42,\"nickName\":\"Ann\",\"portraitUrl\":\"http://img/ann.jpg\",\"level\":7,\"isAdmin\":1}"));
        Intent intent = ChatActivity.createIntent(RuntimeEnvironment.getApplication(), user);

        // Writing the whole intent into a Parcel makes its extras serialize, as when an intent
        // crosses to another screen.
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // The copy comes back as UserInfoCompat, not as the wrapper around the SDK record.
        MeMeUserInfo copy = (MeMeUserInfo) received.getSerializableExtra("im_userinfo");
        assertTrue(copy instanceof UserInfoCompat);
        // The account "42" is read back as the number 42L.
        assertEquals(42L, copy.getAccount());
        assertEquals("Ann", copy.getName());
        assertEquals("http://img/ann.jpg", copy.getAvatar());
        assertEquals(7, copy.getLevel());
        assertEquals("the official-account flag survives", 1, copy.isAdmin());
    }
}
