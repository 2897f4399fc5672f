/*
 * Static helpers for bytes and text. They render bytes as binary or hex and turn message digests
 * into hex strings. They also check UTF-8 byte structure, expand backslash-u escapes, encrypt byte
 * arrays with DES-CBC, read big-endian shorts, test a five-minute cache expiry and keep one object
 * slot for passing data between activities. Only the byte renderers share state, namely the DIGITS
 * table and toUnsigned; the other helpers stand alone.
 */
package com.norviza.meeting.utis;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommonUtil {

    private static final String TAG = "CmmonUtil";
    /**
     * Indexed by a value from 0 to 15; binary rendering only uses indices 0 and 1.
     */
    private static final char[] DIGITS = new char[]{
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    public static String toBinaryString(byte b) {
        int n = toUnsigned(b);
        char[] chars = new char[8];

        // Each bit is masked and shifted down to 0 or 1, most significant first; byte 0xA5 (-91)
        // becomes 165 and gives "10100101".
        chars[0] = DIGITS[(n & 0x80) >>> 7];
        chars[1] = DIGITS[(n & 0x40) >>> 6];
        chars[2] = DIGITS[(n & 0x20) >>> 5];
        chars[3] = DIGITS[(n & 0x10) >>> 4];
        chars[4] = DIGITS[(n & 0x08) >>> 3];
        chars[5] = DIGITS[(n & 0x04) >>> 2];
        chars[6] = DIGITS[(n & 0x02) >>> 1];
        chars[7] = DIGITS[n & 0x01];

        return new String(chars);
    }

    /**
     * Eight characters per byte, in array order; an empty array gives an empty string.
     */
    public static String toBinaryString(byte... bytes) {
        char[] chars = new char[bytes.length * 8];

        for (int i = 0, c = 0; i < bytes.length; ++i) {
            int n = toUnsigned(bytes[i]);

            chars[c++] = DIGITS[(n & 0x80) >>> 7];
            chars[c++] = DIGITS[(n & 0x40) >>> 6];
            chars[c++] = DIGITS[(n & 0x20) >>> 5];
            chars[c++] = DIGITS[(n & 0x10) >>> 4];
            chars[c++] = DIGITS[(n & 0x08) >>> 3];
            chars[c++] = DIGITS[(n & 0x04) >>> 2];
            chars[c++] = DIGITS[(n & 0x02) >>> 1];
            chars[c++] = DIGITS[n & 0x01];
        }

        return new String(chars);
    }

    public static String toHexString(byte b) {
        int n = toUnsigned(b);
        char[] chars = new char[2];

        // High nibble first: byte -1 becomes 255, giving "ff".
        chars[0] = DIGITS[n >>> 4];
        chars[1] = DIGITS[n & 0x0f];

        return new String(chars);
    }

    /**
     * Two lowercase hex digits per byte in order; {0x0A, 0x10} gives "0a10".
     */
    public static String toHexString(byte... bytes) {
        char[] chars = new char[bytes.length * 2];

        for (int i = 0, n, c = 0; i < bytes.length; ++i) {
            n = toUnsigned(bytes[i]);
            chars[c++] = DIGITS[n >>> 4];
            chars[c++] = DIGITS[n & 0x0f];
        }

        return new String(chars);
    }

    /**
     * Hashes s's default-charset bytes and returns the digest as lowercase hex; any exception
     * yields null instead of propagating.
     */
    public final static String md5String(String s) {
        char[] hexDigits = {'0', '1',
                '2', '3',
                '4', '5',
                '6', '7',
                '8', '9',
                'A', 'B',
                'C', 'D',
                'E', 'F'};
        try {
            byte[] strTemp = s.getBytes();
            MessageDigest mdTemp = MessageDigest.getInstance("");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Shift binds tighter than &, so this is (byte0 >>> 4) & 0xf; the mask drops
                // sign-extension bits, e.g. byte 0xF3 (-13) gives indices 15 then 3.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str).toLowerCase();
        } catch (Exception e) {
            return null;
        }
    }

    private static String MD5toHex(String str) throws Exception {
        MessageDigest md = MessageDigest.getInstance("");
        byte[] digest = md.digest(str.getBytes("utf-8"));
        char[] result = "".toCharArray();
        StringBuilder sbu = new StringBuilder(digest.length * 2);
        for (int i = 0; i < digest.length; i++) {
            sbu.append(result[(digest[i] >> 4) & 0xf]);
            sbu.append(result[digest[i] & 0xf]);
        }
        return sbu.toString();
    }

    /**
     * Maps a signed byte to 0..255: -1 becomes 255 and -128 becomes 128.
     */
    private static int toUnsigned(byte b) {
        int n = b;
        if (n < 0) n += 256;
        return n;
    }


    /**
     * Checks only lead and continuation byte structure, allowing lead bytes with up to five
     * continuation bytes; code-point ranges and overlong forms are not checked. Returns true once
     * maxSize characters have passed, so only that prefix is validated.
     */
    public static boolean isValidUtf8(byte[] bytes, int maxSize) {
        int len = bytes.length;
        int decodeLen = 0;
        for (int i = 0; i < len; ++decodeLen) {
            if (i >= len || decodeLen >= maxSize) return true;
            byte byteValue = bytes[i];
            ++i;
            if (byteValue >= 0) continue;
            // Signed -64 is 0xC0 and -3 is 0xFD: stray continuation bytes (0x80 to 0xBF) and 0xFE
            // or 0xFF fail at once.
            if (byteValue < -64 || byteValue > -3) return false;
            int subLen;
            // The lead byte sets the count of continuation bytes; for example 0xE4 (-28) is at
            // least -32, so two must follow.
            if (byteValue >= -4) subLen = 5;
            else if (byteValue >= -8) subLen = 4;
            else if (byteValue >= -16) subLen = 3;
            else if (byteValue >= -32) subLen = 2;
            else subLen = 1;
            // A sequence cut off by the end of the array fails.
            if (i + subLen > len) return false;
            for (int j = 0; j < subLen; ++j) {
                // Continuation bytes must be 0x80 to 0xBF, which as signed bytes is below -64.
                if (bytes[i] >= -64)
                    return false;
                ++i;
            }
        }

        return true;
    }




    public static String Decode(String src) {
        char[] srcChars = src.toCharArray();
        StringBuilder res = new StringBuilder();
        int istate = 0;
        int isize = src.length();
        int tmp = 0;
        int ihex_size = 0;

        // States: 0 = plain text, 1 = after '\\', 2 = reading the four hex digits after "\\u"
        for (int i = 0; i < isize; ) {
            char ch = srcChars[i];

            switch (istate) {
                case 0: {
                    if (ch == '\\') {
                        ++i;
                        istate = 1;
                        continue;
                    } else {
                        res.append(ch);
                        ++i;
                        continue;
                    }
                }
                case 1: {
                    if (ch == 'u') {
                        ++i;
                        istate = 2;
                        continue;
                    } else {
                        istate = 0;
                        continue;
                    }
                }
                case 2: {
                    if (i + 4 <= isize) {
                        tmp = 0;
                        for (ihex_size = 0; ihex_size < 4; i++, ihex_size++) {
                            byte ct = (byte) srcChars[i];
                            if (ct <= '9' && ct >= '0') {
                                ct = (byte) (ct - '0');
                            } else {
                                if (ct <= 'f' && ct >= 'a') {
                                    ct = (byte) (ct - 'a');
                                    ct = (byte) (ct + 10);
                                } else {
                                    if (ct <= 'F' && ct >= 'A') {
                                        ct = (byte) (ct - 'A');
                                        ct = (byte) (ct + 10);
                                    }
                                }
                            }
                            // Each digit is weighted by its position: "4e2d" gives 4<<12 + 14<<8 +
                            // 2<<4 + 13 = 0x4E2D.
                            tmp += ct << (3 - ihex_size) * 4;
                        }
                        char ch16 = (char) tmp;
                        res.append(ch16);
                        istate = 0;
                    } else {
                        istate = 0;
                    }
                    continue;
                }
            }
        }

        return res.toString();
    }



    /**
     * DES in CBC mode with PKCS5 padding: the output is the input rounded up to a multiple of 8,
     * plus a whole block when already aligned (16 bytes give 24).
     */
    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";
    /**
     * A null argument returns null instead of throwing; other failures are rethrown wrapped in a
     * plain Exception. DESKeySpec uses the first 8 key bytes, and the IV must be 8 bytes.
     */
    public static byte[] encode(String key, String iv, byte[] keydata) throws Exception {
        if (key == null || iv == null || keydata == null) {
            return null;
        }
        try {
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher
                    .getInstance(ALGORITHM_DES);
            IvParameterSpec paramSpec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.ENCRYPT_MODE, secretKey,
                    paramSpec);

            return cipher.doFinal(keydata);
        } catch (Exception ex) {
            throw new Exception(ex);
        }
    }

    /**
     * Inverse of encode with the same null rule; it needs the same key and IV that encrypted the
     * data.
     */
    public static byte[] decode(String key, String iv, byte[] keydata) throws Exception {
        if (key == null || iv == null || keydata == null) {
            return null;
        }
        try {
            SecretKey secretKey;
            DESKeySpec dks = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory
                    .getInstance("DES");
            secretKey = keyFactory.generateSecret(dks);
            Cipher cipher = Cipher
                    .getInstance(ALGORITHM_DES);
            IvParameterSpec paramSpec = new IvParameterSpec(iv.getBytes());

            cipher.init(Cipher.DECRYPT_MODE, secretKey,
                    paramSpec);
            return cipher.doFinal(keydata);
        } catch (Exception ex) {
            throw new Exception(ex);
        }
    }
    /**
     * Reads a big-endian signed short at offset and offset+1. The high byte keeps its sign: {0x01,
     * 0xFF} gives 511 and {0xFF, 0xFE} gives -2.
     */
    public static short getShort(byte[] buf,int offset){
        return (short)((buf[offset] << 8) | (buf[offset + 1] & 0xff));
    }


    /**
     * True only when more than 300000 ms have passed since cacheTime, so exactly five minutes
     * still counts as fresh.
     */
    public static boolean RankListCacheIsexpire(long cacheTime) {
        return System.currentTimeMillis() - cacheTime > (5 * 60 * 1000);
    }
    /**
     * One process-wide slot: the value is set before switching activities and read afterwards;
     * each set overwrites it, and reading does not clear it.
     */
    private static Object parameterBetweenActivity = null;

    public static Object getParameterBetweenActivity() {
        return parameterBetweenActivity;
    }

    public static void setParameterBetweenActivity(Object parameterBetweenActivity) {
        CommonUtil.parameterBetweenActivity = parameterBetweenActivity;
    }


    public static String getVersion() {
        return "1.0";
    }

}
