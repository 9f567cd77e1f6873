/*
 * Pins ByteUtil, StringUtil, CommonUtil, the SDK's own JSONObject and JSONArray, and JsonBuilder
 * to fixed inputs and expected outputs. Multi-byte numbers are big-endian, and the count and id
 * readers shown treat their bytes as unsigned. The ByteBuffer readers named IfBufferExist give 0
 * or what is left rather than failing at the end of the buffer. The JSON tests fix which inputs
 * are accepted, which lookups throw or return defaults, and the exact text that is written.
 */
package cn.aldevia.sdk.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.aldevia.sdk.common.json.JSONArray;
import cn.aldevia.sdk.common.json.JSONException;
import cn.aldevia.sdk.common.json.JSONObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The byte and JSON helpers the protocol packets and models are written and read with.
 */
public class PacketHelpersTest {

    @Test
    public void numbersAreBigEndianAndCountsUnsigned() {
        // The high byte comes first: 0x01020304 is written as 1, 2, 3, 4.
        assertArrayEquals(new byte[]{1, 2, 3, 4}, ByteUtil.intToByte(0x01020304));
        assertArrayEquals(new byte[]{(byte) 0xAB, (byte) 0xCD}, ByteUtil.shortToByte((short) 0xABCD));
        // the first two bytes of a payload are its type or length
        assertEquals(258, ByteUtil.byteToShort(new byte[]{1, 2, 99}));
        byte[] dest = new byte[4];
        // Writes at offset 1 and leaves the bytes on either side unchanged.
        ByteUtil.shortToByte(dest, 1, (short) 0x0102);
        assertArrayEquals(new byte[]{0, 1, 2, 0}, dest);

        // a count byte of 0xC8 is 200 frames, not -56
        assertEquals(200, ByteUtil.byteToInt(new byte[]{(byte) 0xC8}));
        // With four bytes the result is a signed 32-bit int, so four 0xFF bytes read as -1.
        assertEquals(-1, ByteUtil.byteToInt(new byte[]{-1, -1, -1, -1}));
        assertEquals(65535, ByteUtil.unshortToInt((short) -1));
        // ids written through unintToLong read back through longSubLastInt
        int id = 0xF0000001;
        // 0xF0000001 read as unsigned is 4026531841, and longSubLastInt takes the low 32 bits back
        // to the same int.
        assertEquals(4026531841L, ByteUtil.unintToLong(id));
        assertEquals(id, ByteUtil.longSubLastInt(ByteUtil.unintToLong(id)));
        // Only the lowest byte of 0x1234 is kept, and only the lowest short of 0x12345678.
        assertEquals((byte) 0x34, ByteUtil.intSubLastByte(0x1234));
        assertEquals((short) 0x5678, ByteUtil.intSubLastShort(0x12345678));
    }

    @Test
    public void bitsAndHex() {
        // Bit 7 is the top bit, so setting it on 0 gives 0x80.
        byte flag = ByteUtil.setBit((byte) 0, 7, true);
        assertEquals((byte) 0x80, flag);
        assertTrue(ByteUtil.getBit(flag, 7));
        assertFalse(ByteUtil.getBit(flag, 6));
        assertEquals(0, ByteUtil.setBit(flag, 7, false));
        // Bits 1 and 3 give 2 + 8 = 0x0A.
        assertEquals(0x0A, ByteUtil.setBit(ByteUtil.setBit(0, 1, true), 3, true));

        byte[] mac = {0x00, 0x1A, (byte) 0xFF, 0x7B};
        // Hex is written in upper case, but lower-case input is read the same way.
        assertEquals("001AFF7B", ByteUtil.bytesToHex(mac));
        assertArrayEquals(mac, ByteUtil.hexToBytes("001aff7b"));
        assertEquals("0F", ByteUtil.byteToHex((byte) 15));
        // An invalid digit or a null input gives null instead of an exception.
        assertNull(ByteUtil.hexToBytesNullDefault("12G4"));
        assertNull(ByteUtil.hexToBytesNullDefault(null));
        assertTrue(StringUtil.isHexByteStr("0a1B"));
        // Odd-length text and non-hex characters are both rejected.
        assertFalse(StringUtil.isHexByteStr("0a1"));
        assertFalse(StringUtil.isHexByteStr("mac-1"));
    }

    @Test
    public void packetFieldsRoundTripThroughAByteBuffer() {
        byte[] pid = "pid-1".getBytes(StandardCharsets.UTF_8);
        ByteBuffer out = ByteBuffer.allocate(64);
        // A length byte followed by the bytes. putBytes with null writes nothing, which is why the
        // next byte read is the count 2.
        out.put((byte) ByteUtil.getBytesLength(pid));
        ByteUtil.putBytes(out, pid);
        ByteUtil.putBytes(out, null);
        out.put((byte) 2);
        ByteUtil.putIntList(out, Arrays.asList(7, 8));
        ByteUtil.putIntArray(out, new int[]{9});
        out.put((byte) 0x06);
        out.flip();

        // Reading starts at the beginning of the flipped buffer.
        ByteBuffer in = out.slice();
        assertArrayEquals(pid, ByteUtil.getBytes(in, in.get()));
        int count = in.get();
        assertEquals(Arrays.asList(7, 8), ByteUtil.getIntListIfBufferExist(in, count));
        // a count larger than the data reads what is there
        assertArrayEquals(new int[]{9}, ByteUtil.getIntArrayIfBufferExist(in, 1));
        // peeking a frame type does not consume it
        assertEquals(6, ByteUtil.getByteWithResetIfBufferExist(in));
        // With no length given, getBytes reads all that remains: here only the 0x06 frame type.
        assertArrayEquals(new byte[]{6}, ByteUtil.getBytes(in));
        // optional fields past the end read as 0
        assertEquals(0, ByteUtil.getByteWithResetIfBufferExist(in));
        assertEquals(0, ByteUtil.getShortIfBufferExist(in));
        assertEquals(0, ByteUtil.getByteIfBufferExist(in));
        assertEquals(0, ByteUtil.getBytes(in, 0).length);

        // Each group of four bytes is one big-endian int, and the trailing fifth byte is ignored.
        assertArrayEquals(new int[]{1, -2}, ByteUtil.byteToIntArray(new byte[]{0, 0, 0, 1, -1, -1, -1, -2, 5}));
        // Two bytes starting at index 1.
        assertArrayEquals(new byte[]{2, 3}, ByteUtil.sliceByteArray(new byte[]{1, 2, 3, 4}, 1, 2));
        // An MD5 digest is 16 bytes long; a null input gives null.
        assertEquals(16, ByteUtil.digestMD5("key".getBytes(StandardCharsets.UTF_8)).length);
        assertNull(ByteUtil.digestMD5((byte[]) null));
    }

    @Test
    public void notifyPayloadTextAndGzip() throws Exception {
        // a notify payload: two-byte length, then that many bytes of JSON
        byte[] json = "{\"sub\":1}".getBytes(StandardCharsets.UTF_8);
        // The nine JSON bytes follow a short length of 9.
        byte[] payload = ByteBuffer.allocate(2 + json.length).putShort((short) json.length).put(json).array();
        // The text is read from offset 2 for the length held in the first two bytes.
        assertEquals("{\"sub\":1}", StringUtil.getStringEmptyDefault(payload, 2, ByteUtil.byteToShort(payload)));
        assertEquals("", StringUtil.getStringEmptyDefault(null));

        String content = "{\"v\":\"1\",\"input\":{\"温度\":25}}";
        byte[] zipped = StringUtil.getByteWithGzip(content);
        // Gzip output begins with 0x1F, and non-ASCII text survives the round trip.
        assertEquals(0x1F, zipped[0]);
        assertEquals(content, StringUtil.getStringWithGzip(zipped));

        assertEquals("a,b", StringUtil.joinStrings(",", "a", "b"));
        assertEquals("", StringUtil.joinStrings(",", (String[]) null));
        // The true argument ignores case; null and "" are never equal.
        assertTrue(StringUtil.equals("Mac", "mac", true));
        assertFalse(StringUtil.equals(null, ""));
        assertFalse(StringUtil.isAllNotEmpty("a", ""));
        assertEquals("", StringUtil.wrapEmptyString(null));
        // wrapEmptyString turns null into "" and other objects into their text; wrapNullString
        // turns "" into null.
        assertEquals("12", StringUtil.wrapEmptyString(12));
        assertNull(StringUtil.wrapNullString(""));
        // Each byte is read as unsigned, so 192 rather than -64.
        assertEquals("192.168.1.200", StringUtil.bytesToIp(new byte[]{(byte) 192, (byte) 168, 1, (byte) 200}));
    }

    @Test
    public void jsonObjectsParseReadAndWrite() {
        JSONObject obj = new JSONObject("{\"error\":{\"code\":\"4001010\",\"msg\":\"a\\\"b\"},\"ids\":[1,2.5,\"3\"],\"n\":null}");
        // numbers given as text still read as numbers, as the error-code parser relies on
        assertEquals(4001010, obj.getJSONObject("error").getInt("code"));
        // The escaped quote in the input becomes a plain quote.
        assertEquals("a\"b", obj.getJSONObject("error").getString("msg"));
        assertTrue(obj.has("n"));
        // A key holding JSON null counts as present and also as null.
        assertTrue(obj.isNull("n"));
        // A missing key reads as "", unless a default is given.
        assertEquals("", obj.optString("missing"));
        assertNull(obj.optString("missing", null));
        // Missing keys give the supplied defaults.
        assertEquals(7, obj.optInt("missing", 7));
        assertTrue(obj.optBoolean("missing", true));
        // A value of the wrong type gives null rather than an exception.
        assertNull(obj.optJSONObject("ids"));

        List<Object> ids = new ArrayList<>();
        // JSONArray can be iterated directly, and its elements may be of mixed types.
        for (Object id : obj.getJSONArray("ids")) {
            ids.add(id);
        }
        assertEquals(3, ids.size());
        // The text "3" is converted, so it reads as the long 3.
        assertEquals(3L, obj.getJSONArray("ids").getLong(2));

        // unchecked exceptions: the SDK calls these without try blocks
        try {
            obj.getString("missing");
            fail();
        } catch (JSONException expected) {
        }
        try {
            new JSONObject("[1]");
            fail();
        } catch (JSONException expected) {
        }

        JSONObject out = new JSONObject().put("b", 1).put("a", "x/y").put("c", 2.0).put("d", true);
        // Putting null removes the key.
        out.put("b", (Object) null);
        assertFalse(out.has("b"));
        // Insertion order is kept, "/" is escaped as "\/", and 2.0 is written as 2.
        assertEquals("{\"a\":\"x\\/y\",\"c\":2,\"d\":true}", out.toString());
        assertEquals(out.toString(), new JSONObject(out.toString()).toString());
        // toMap turns arrays into lists and keeps JSON null as a null element.
        assertEquals(new LinkedHashMap<>(Collections.singletonMap("k", Arrays.asList(1, null))),
                new JSONObject("{\"k\":[1,null]}").toMap());
    }

    @Test
    public void jsonBuilderMakesNestedObjects() {
        Map<String, Object> input = new LinkedHashMap<>();
        input.put("power", 1);
        input.put("modes", Arrays.asList("a", "b"));
        // A nested builder becomes an object and a list becomes an array. Bytes are written as
        // upper-case hex, and the NotNull puts skip null values.
        String json = new JsonBuilder()
                .put("v", "1")
                .put("input", new JsonBuilder(input))
                .putNotNull("skip", null)
                .putBytesToHex("mac", new byte[]{0x0A, 0x0B})
                .putNotNullBytesToHex("extend", null)
                .toString();
        assertEquals("{\"v\":\"1\",\"input\":{\"power\":1,\"modes\":[\"a\",\"b\"]},\"mac\":\"0A0B\"}", json);

        // text that is no JSON object starts an empty builder
        assertEquals("{}", new JsonBuilder("not json").toString());
        assertEquals("{\"k\":1}", new JsonBuilder("{\"k\":1}").toString());
        // any object is written through its fields
        assertEquals(1, new JSONObject(JsonBuilder.toJson(Collections.singletonMap("k", 1)).toString()).getInt("k"));

        JSONObject dp = new JSONObject("{\"index\":1,\"type\":2,\"value\":3,\"name\":\"n\"}");
        // Only the listed keys that exist are kept; "absent" is ignored. dp itself keeps all four
        // keys.
        JSONObject kept = CommonUtil.filterJsonObjectWithKeepFields(dp, new String[]{"index", "value", "absent"}, false);
        assertEquals("{\"index\":1,\"value\":3}", kept.toString());
        assertEquals(4, dp.length());
        JSONArray array = new JSONArray(Arrays.asList(1, "x"));
        // A list becomes an array with its element types kept.
        assertEquals("[1,\"x\"]", array.toString());
    }
}
