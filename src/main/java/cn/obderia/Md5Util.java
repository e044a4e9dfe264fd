/*
 * Returns the MD5 digest of a string as 32 lowercase hex digits, or an empty string if MD5 is
 * unavailable.
 */
package cn.obderia;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String strObj) {
        MessageDigest md;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        // Each char is cast to byte, keeping only its low 8 bits.
        char[] chars = strObj.toCharArray();
        byte[] vals = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            vals[i] = (byte) chars[i];
        }
        // md.digest() 该函数返回值为存放哈希值结果的byte数组
        byte[] result = md.digest(vals);

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < result.length; i++) {
            // Masking maps signed bytes to 0..255, and the zero pad keeps two digits per byte,
            // e.g. 0x0A gives 0a.
            int v = result[i] & 0xff;
            if (v < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(v));
        }
        return buf.toString();
    }
}
