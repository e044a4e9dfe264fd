/*
 * Small helpers for quiz requests: a signature digest, key=value pairing, and checks on values and
 * question counts.
 */
package chat.meme.inke.hq;

import chat.meme.inke.hq.model.HQData;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.utils.CommonUtils;

public class HQUtils {
    public static String cachedUrl;

    /**
     * Returns an MD5 hex digest, not a URL. For ("u", "a=1", "b=2") it hashes u?a=1&b=2& plus a
     * fixed suffix. A null basicUrl gives an empty string, and no args gives basicUrl unchanged.
     */
    public static String buildSignedUrl(String basicUrl, String... args) {
        if (basicUrl == null) {
            return "";
        }

        if (args == null || args.length == 0) {
            return basicUrl;
        }

        StringBuilder sb = new StringBuilder(basicUrl).append("?");
        for (String k : args) {
            sb.append(k).append("&");
        }
        sb.append("SIGN_SALT_PLACEHOLDER");
        byte[] bytes = sb.toString().getBytes();
        return CommonUtils.md5Hex(bytes);
    }

    public static String joinKeyValue(Object key, Object value) {
        // Only both-null gives an empty string; one null side prints as null, as in uid=null.
        if (key == null && value == null) {
            return "";
        }
        return String.valueOf(key).concat("=").concat(String.valueOf(value));
    }

    public static boolean isValidValue(String value) {
        return !StringUtils2.isEmpty(value) && !"NON".equals(value);
    }

    /**
     * Null data gives false, so it is not treated as having no questions.
     */
    public static boolean hasNoQuestions(HQData data) {
        return data != null && isSumEmpty(data.hqSum);
    }

    public static boolean isSumEmpty(int sum) {
        return sum <= 0;
    }
}
