/*
 * Turns encrypted payment parameters sent by the server back into text with one fixed AES key, and
 * returns null instead of throwing on any failure.
 */
package com.jalrodex.shoppinglib.payment.common;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 支付参数（商户号、私钥、回调地址、卖家等）由服务器加密后下发：Base64 编码的 AES/ECB/PKCS5Padding 密文，
 * 这里解成明文。解不开（空值、格式不对、密钥不符）时返回 null。
 */
public class SecurityHelper {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    /** 与服务器约定的 16 字节密钥 */
    private static final byte[] KEY = "jalrodexPay2016!".getBytes(UTF_8);

    public static String decrypt(String cipherText) {
        // Null or empty input returns null before any cipher work.
        if (cipherText == null || cipherText.length() == 0) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            // Base64 decoding comes first; bad Base64, wrong padding or a mismatched key all throw
            // and end in the catch below.
            byte[] plain = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
            return new String(plain, UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
