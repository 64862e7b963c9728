/*
 * Builds an RSA private key from Base64 PKCS8 text, signs the content's UTF-8 bytes with SHA1 and
 * RSA, and returns the signature as Base64. Any exception is printed and gives null.
 */
package com.jalrodex.shoppinglib.payment.processor.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 用商户私钥 (PKCS8, Base64) 对订单信息做 RSA 签名 (SHA1WithRSA)。
 */
public class SignUtils {

    private static final String ALGORITHM = "RSA";

    private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * 返回 Base64 编码的签名; 私钥无效时返回 null。
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec priPKCS8 = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            KeyFactory keyf = KeyFactory.getInstance(ALGORITHM);
            PrivateKey priKey = keyf.generatePrivate(priPKCS8);

            Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
            signature.initSign(priKey);
            // The content is signed as UTF-8 bytes, so the verifier must hash the same encoding or
            // non-ASCII text will not match.
            signature.update(content.getBytes(DEFAULT_CHARSET));

            byte[] signed = signature.sign();
            // NO_WRAP keeps the signature on one line with no trailing newline, so it can go
            // straight into a request string.
            return Base64.encodeToString(signed, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
