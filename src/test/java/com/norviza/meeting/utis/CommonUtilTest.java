package com.norviza.meeting.utis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class CommonUtilTest {

    @Test
    public void hexAndBinaryText() {
        assertEquals("ff", CommonUtil.toHexString((byte) -1));
        assertEquals("00a17f", CommonUtil.toHexString((byte) 0, (byte) 0xa1, (byte) 0x7f));
        assertEquals("10000001", CommonUtil.toBinaryString((byte) 0x81));
        assertEquals("0000000111111110", CommonUtil.toBinaryString((byte) 1, (byte) 0xfe));
    }

    @Test
    public void utf8Check() {
        assertTrue(CommonUtil.isValidUtf8("会议 ok \u0800 \uD83D\uDE00".getBytes(StandardCharsets.UTF_8), 100));
        assertFalse(CommonUtil.isValidUtf8(new byte[]{(byte) 0xe4, (byte) 0xbc}, 100));
        assertFalse(CommonUtil.isValidUtf8(new byte[]{(byte) 0x80}, 100));
        assertTrue(CommonUtil.isValidUtf8(new byte[]{'a', (byte) 0x80}, 1));
    }

    @Test
    public void unicodeEscapesAreDecoded() {
        assertEquals("会议a", CommonUtil.Decode("\\u4f1a\\u8BAEa"));
        assertEquals("ab", CommonUtil.Decode("a\\b"));
        assertEquals("会议资料", CommonUtil.Decode("会议\\u8d44\\u6599"));
    }

    @Test
    public void desRoundTripWithCallersKeyAndIv() throws Exception {
        byte[] plain = "会议文件".getBytes(StandardCharsets.UTF_8);
        byte[] secret = CommonUtil.encode("12345678", "87654321", plain);
        assertEquals(16, secret.length);
        assertArrayEquals(plain, CommonUtil.decode("12345678", "87654321", secret));
        assertNull(CommonUtil.encode(null, "87654321", plain));
    }

    @Test
    public void shortAndFiveMinuteExpiry() {
        assertEquals((short) 0x12fe, CommonUtil.getShort(new byte[]{0, 0x12, (byte) 0xfe}, 1));
        assertEquals((short) -2, CommonUtil.getShort(new byte[]{(byte) 0xff, (byte) 0xfe}, 0));
        assertFalse(CommonUtil.RankListCacheIsexpire(System.currentTimeMillis() - 4 * 60000L));
        assertTrue(CommonUtil.RankListCacheIsexpire(System.currentTimeMillis() - 6 * 60000L));
    }
}
