/*
 * Builds an API request signature: the lower-case hex MD5 of a fixed concatenation of request
 * fields and a constant.
 */
package com.zenlafen.sogo.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * APIHub Signature Calculation Tools
 */
public class SignatureUtils {

    /**
     * 產生API Signature
     *
     * @param path              api path 部分
     * @param deviceType        裝置類型
     * @param deviceIdOrToken   裝置代碼/推播token
     * @param timestamp         時間戳記
     * @return API Signature
     */
    public static String generateSignature(String path, String deviceType, String deviceIdOrToken, Long timestamp) {
        // The order is path, deviceType, the constant, deviceIdOrToken, then timestamp, with no
        // separators; changing the order or the constant changes every signature. A null timestamp
        // is joined as the text "null".
        return md5(path + deviceType + "SIGNATURE_SALT_PLACEHOLDER" + deviceIdOrToken + timestamp);
    }

    private static String md5(String str) {
        try {
            // getBytes uses the platform default charset, so non-ASCII input depends on that
            // charset.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(str.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns each signed byte into 0 to 255, so byte -1 prints as "ff". The
                // 16-byte digest becomes 32 hex characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not found", e);
        }
    }

}
