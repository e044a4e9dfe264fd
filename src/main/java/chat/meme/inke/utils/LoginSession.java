/*
 * Keeps the signed-in session reachable through static calls. Every getter reads the login
 * response saved by SettingsHandler and falls back to a default when none is saved. applyLoginData
 * stores a new response and resets the state tied to the account, while logout and kickOut tear
 * the session down. encryptString and decryptString use the session's key and IV, so they return
 * null until a login carrying those values is saved.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.logagent.LogEvent;

import java.nio.charset.Charset;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;
import timber.log.Timber;

public class LoginSession {
    private static final Charset charset = Charset.forName("UTF-8");

    /**
     * Same as applyLoginData, with the login event posted.
     */
    public static void setLoginData(Context context, LoginResponse loginResponse, boolean guest) {
        applyLoginData(context, loginResponse, guest, true);
    }

    /**
     * Order matters here. The guest flag is set before saving so the stored response carries it,
     * and personal info is cleared before refetching so no data from the previous account
     * survives. loginResponse must be non-null. For a real user, a failure setting the meme_id
     * property is logged, not thrown, so the login still completes.
     */
    public static void applyLoginData(Context context, final LoginResponse loginResponse, boolean guest, boolean postEvent) {
        loginResponse.setGuest(guest);
        SettingsHandler.saveLoginResponse(loginResponse);
        PersonalInfoHandler.cleanUp();
        PersonalInfoHandler.fetchData();
        RtmHandler.closeWithRetry(10);
        Timber.tag("Rtm").d("setLoginData: GUEST: %b", Boolean.valueOf(guest));
        if (postEvent) {
            EventBus.getDefault().post(new Events.LoginEvent(loginResponse));
        }
        if (!guest) {
            if (loginResponse.isNewUser()) {
                TraceUtils.traceNewUser();
            }
            try {
                setMemeIdProperty(loginResponse.getUid());
            } catch (Throwable th) {
                LogEvent.forTag("setLoginData").addTag("login_result", false).addDetail("error", th.getMessage()).send();
            }
        }
    }

    public static void setMemeIdProperty(long uid) {
        com.obterex.sdk.SdkManager.getObteRexData().setExtraProperty("meme_id", "" + uid);
    }

    /**
     * Unlike applyLoginData, this does not save the response, reset personal info or post an
     * event. It only closes RTM and sets the meme_id property.
     */
    public static void cacheLoginData(LoginResponse loginResponse) {
        Timber.tag("Rtm").d("cacheLoginData: LoginResponse");
        RtmHandler.closeWithRetry(10);
        try {
            setMemeIdProperty(loginResponse.getUid());
        } catch (Throwable th) {
            LogEvent.forTag("setLoginData").addTag("login_result", false).addDetail("error", th.getMessage()).send();
        }
    }

    /**
     * No saved login counts as a guest.
     */
    public static boolean isGuest() {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse == null) {
            return true;
        }
        return loginResponse.isGuest();
    }

    public static boolean isNewUser() {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse == null) {
            return false;
        }
        return loginResponse.isNewUser();
    }

    public static void clearNewUserFlag() {
        synchronized (SettingsHandler.class) { // a login saved meanwhile is not replaced by this older one
            LoginResponse loginResponse = SettingsHandler.getLoginResponse();
            if (loginResponse != null) {
                loginResponse.setNewUser(false);
                SettingsHandler.saveLoginResponse(loginResponse);
            }
        }
    }

    /**
     * Changes only the loaded response object and does not call saveLoginResponse, unlike
     * clearNewUserFlag.
     */
    public static void setNewUser(boolean newUser) {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse != null) {
            loginResponse.setNewUser(newUser);
        }
    }

    /**
     * Returns 0 when nobody is logged in.
     */
    public static long getUid() {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse != null) {
            return loginResponse.getUid();
        }
        return 0;
    }

    public static byte[] getIv() {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse != null) {
            return loginResponse.getIv();
        }
        return null;
    }

    public static byte[] getKey() {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse != null) {
            return loginResponse.getKey();
        }
        return null;
    }

    public static String getSessionToken() {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse != null) {
            return loginResponse.getSessionToken();
        }
        return null;
    }

    public static String getRtmToken() {
        String rtmToken;
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse != null) {
            rtmToken = loginResponse.getRtmToken();
        } else {
            rtmToken = null;
        }
        Timber.e("rtmToken present: %b", rtmToken != null);
        return rtmToken;
    }

    public static void setRtmToken(String rtmToken) {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if (loginResponse != null) {
            loginResponse.setRtmToken(rtmToken);
        }
    }

    /**
     * Encrypts the UTF-8 bytes with AES in CFB mode with no padding, so the ciphertext is as long
     * as the text. For example, 5 input bytes give 5 bytes, then 8 Base64 characters with no line
     * breaks. Returns null when there is no session key or IV, or when the cipher fails.
     */
    public static String encryptString(String text) {
        if (text == null) {
            return null;
        }
        byte[] encrypted = encrypt(getKey(), getIv(), text.getBytes(charset));
        if (encrypted == null) {
            return null;
        }
        return new String(Base64.encode(encrypted, Base64.NO_WRAP), charset);
    }

    public static String decryptString(String text) {
        if (text == null) {
            return null;
        }
        // Base64 decoding runs before decrypt's try block, so a decoding error reaches the caller
        // instead of becoming null.
        byte[] decrypted = decrypt(getKey(), getIv(), Base64.decode(text, Base64.DEFAULT));
        if (decrypted == null) {
            return null;
        }
        return new String(decrypted, charset);
    }

    private static byte[] encrypt(byte[] key, byte[] iv, byte[] data) {
        if (!(key == null || iv == null || data == null)) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                Cipher instance = Cipher.getInstance("AES/CFB/NoPadding");
                // Mode 1 is Cipher.ENCRYPT_MODE. The key length picks AES-128, 192 or 256. The IV
                // must be 16 bytes, or init fails and null is returned.
                instance.init(1, secretKeySpec, ivParameterSpec);
                return instance.doFinal(data);
            } catch (NoSuchAlgorithmException unused) {
                Timber.e("no algorithm for AES CFB encryption");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private static byte[] decrypt(byte[] key, byte[] iv, byte[] data) {
        if (!(key == null || iv == null || data == null)) {
            try {
                SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                Cipher instance = Cipher.getInstance("AES/CFB/NoPadding");
                // Mode 2 is Cipher.DECRYPT_MODE. The key and IV must match those used to encrypt.
                // With CFB and no padding there is no integrity check, so a mismatch yields wrong
                // bytes rather than an error.
                instance.init(2, secretKeySpec, ivParameterSpec);
                return instance.doFinal(data);
            } catch (NoSuchAlgorithmException unused) {
                Timber.e("no algorithm for AES CFB decryption");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Logs out with logoutFlag set to true.
     */
    public static void kickOut(Context context) {
        logout(context, true);
    }

    /**
     * For a logged-in user, finishes the Activity behind the context on the main thread. A context
     * that resolves to no Activity finishes nothing, and guests skip this step. Both paths log a
     * logout with reason "kickout" and then call AccountHandler.logOutWith.
     */
    public static void logout(Context context, boolean logoutFlag) {
        if (!isGuest()) {
            if (context != null && !(context instanceof Activity)) {
                context = ContextUtils.findActivity(context);
            }
            if (context == null) {
                context = StreamingApplication.getInstance();
            }
            if (context != null && context instanceof Activity) {
                final Activity activity = (Activity) context;
                // The finish is posted rather than run inline, so it happens on the main thread
                // after this call returns.
                StreamingApplication.mainHandler.post(new Runnable() {
                    public void run() {
                        activity.finish();
                    }
                });
            }
        }
        LogEvent.forTag("user.logout").addParam("logout-reason", "kickout").send();
        AccountHandler.logOutWith(true, true, logoutFlag);
    }
}
