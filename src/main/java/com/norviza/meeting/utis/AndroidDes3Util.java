/*
 * Encrypts strings with Triple-DES in CBC mode with PKCS5 padding and reverses it, using Base64
 * text as the encrypted form. Key and IV come from the two constants. Each call builds a fresh key
 * and cipher, so calls share no state. Plaintext is encoded as UTF-8 before encryption and decoded
 * as UTF-8 after decryption.
 */
package com.norviza.meeting.utis;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AndroidDes3Util {
    private static final String secretKey = "";
    private static final String iv = "";
    private static final String encoding = "utf-8";

    public static String encode(String plainText) throws Exception {

        // Key bytes use the platform default charset, while the plaintext uses UTF-8.
        DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes());

        SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
        SecretKey desKey = skf.generateSecret(dks);

        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // CBC takes an 8-byte IV; decode must use the same IV as encode to recover the first
        // block.
        IvParameterSpec iv_param = new IvParameterSpec(iv.getBytes());

        cipher.init(Cipher.ENCRYPT_MODE, desKey, iv_param);

        byte[] result = cipher.doFinal(plainText.getBytes(encoding));
        // Base64.DEFAULT breaks lines every 76 characters and ends with a newline; decode accepts
        // that form.
        return Base64.encodeToString(result, Base64.DEFAULT);
    }


    public static String decode(String luanma) throws Exception {

        DESedeKeySpec dks = new DESedeKeySpec(secretKey.getBytes());

        SecretKeyFactory skf = SecretKeyFactory.getInstance("desede");
        SecretKey desKey = skf.generateSecret(dks);
        Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
        IvParameterSpec iv_param = new IvParameterSpec(iv.getBytes());
        cipher.init(Cipher.DECRYPT_MODE, desKey, iv_param);
        // Reverses encode: Base64 decode, decrypt, strip padding, then read UTF-8. A mismatched
        // key, IV or damaged input normally fails the padding check and throws.
        byte[] decryptData = cipher.doFinal(Base64.decode(luanma, Base64.DEFAULT));
        return new String(decryptData, encoding);
    }
}
