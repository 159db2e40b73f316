/*
 * Turns a password into a 32-character lowercase hex string. The password bytes are first
 * Base64-encoded without line breaks, and the result is hashed with MD5. RegisterClickListener
 * sends this value in place of the raw password.
 */
package com.wellario.modules.loginregister;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordHasher {
    // MD5 hex digest of the Base64-encoded password; empty string if MD5 is unavailable
    public static String md5Hex(String password)
    {
        String hash = "";
        try
        {
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, and NO_WRAP keeps the encoded text free
            // of newlines that would change the digest.
            md5Digest.update(Base64.encode(password.getBytes (), Base64.NO_WRAP));
            StringBuilder sb = new StringBuilder();

            for (byte b : md5Digest.digest())
            {
                // %02x zero-pads each byte and prints negatives as two's complement, so 0x0a gives
                // "0a" and -1 gives "ff".
                sb.append(String.format("%02x", b));
            }
            hash = sb.toString();
        }
        catch (NoSuchAlgorithmException ex) { }

        return hash;
    }
}
