package com.obvizo.v2.core.common.utils;

import android.util.Base64;

import com.obvizo.blockislandx.R;
import com.obvizo.v2.GBApplication;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * Hashes (MD5, SHA-1) as lowercase hex strings, and the RSA encryption of the secrets the app
 * keeps for its servers (public key R.string.rsa_public_key, X.509 in base64).
 */
public class CryptoHelper {

    private static final String TAG = CryptoHelper.class.getSimpleName();

    public static String toMD5(String str) {
        return digest("MD5", str);
    }

    /** Same as toMD5 (the callers lowercase it). */
    public static String md5(String str) {
        return digest("MD5", str);
    }

    public static String toSHA1(String str) {
        return digest("SHA-1", str);
    }

    /**
     * @return the string encrypted with the app's RSA public key, in base64; null when it
     * can't be encrypted
     */
    public static String encryptRSA(String str) {
        if (str == null) {
            return null;
        }
        try {
            byte[] keyBytes = Base64.decode(GBApplication.getAppResources().getString(R.string.rsa_public_key), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            return Base64.encodeToString(cipher.doFinal(str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            GBLog.e(TAG, "RSA encryption failed", e);
            return null;
        }
    }

    private static String digest(String algorithm, String str) {
        if (str == null) {
            str = "";
        }
        try {
            byte[] hash = MessageDigest.getInstance(algorithm).digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            GBLog.e(TAG, algorithm + " unavailable", e);
            return str;
        }
    }
}
