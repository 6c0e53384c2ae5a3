/*
 * Returns the SHA-1 of a string as 40 lowercase hex characters, or an empty string if the platform
 * has no SHA-1.
 */
package com.rennelio.duolabaoagent.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Digest {
    public static String hash(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // getBytes uses the platform default charset, so the hash of non-ASCII text depends on
            // that encoding.
            md.update(data.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer();
            for (int offset = 0; offset < b.length; offset++) {
                // Bytes are signed, so -1 becomes 255; values under 16 get a leading zero, so 10
                // becomes 0a rather than a.
                i = b[offset];
                if (i < 0)
                    i += 256;
                if (i < 16)
                    buf.append("0");
                buf.append(Integer.toHexString(i));
            }
            return buf.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
