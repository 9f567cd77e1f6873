/*
 * Round-trips the SDK's packet models through their byte form and checks exact layouts. Data
 * points go out through XLinkDataPoint.packetDataPoints and come back through parseDataPoints.
 * Other packets go through ModelActionManager.packetModel2Bytes and come back through parseBytes.
 * Trigger conditions and actions pass through XLinkTriggerUtil into a TriggerFrame and are
 * converted back to compare with the originals. Gateway bytes are fed to
 * XLinkGatewayCloudDataInterceptor with a listener that collects what it delivers, to see which
 * packets on which topic it consumes. The tests share no state; each builds its own bytes and runs
 * under Robolectric.
 */
package cn.aldevia.sdk.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.java.cloud.XLinkGatewayCloudDataInterceptor;
import cn.aldevia.sdk.core.java.inner.CoreDeviceHelper;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.PacketAction;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryAddDeviceResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.CategoryRemoveDeviceResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.GatewayEventPacket;
import cn.aldevia.sdk.core.java.model.gateway.GetSubDeviceTicketResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.PairDeviceResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.PassThroughG2SRequestPacket;
import cn.aldevia.sdk.core.java.model.gateway.PassThroughG2SResponsePacket;
import cn.aldevia.sdk.core.java.model.gateway.TriggerFrame;
import cn.aldevia.sdk.core.java.model.gateway.TriggerRepeatCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerUpdateResponsePacket;
import cn.aldevia.sdk.core.java.model.local.DeviceInfoResponsePacket;
import cn.aldevia.sdk.core.java.model.local.PairingHandshakeRequestPacket;
import cn.aldevia.sdk.core.java.model.parse.model.XLinkSubDeviceHardwareStateChangeEventPacketParser;
import cn.aldevia.sdk.core.java.util.XLinkTriggerUtil;
import cn.aldevia.sdk.core.model.DataPointValueType;
import cn.aldevia.sdk.core.model.XLinkCoreDevice;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDateCondition;
import cn.aldevia.sdk.core.model.XLinkDelayCondition;
import cn.aldevia.sdk.core.model.XLinkGatewayEvent;
import cn.aldevia.sdk.core.model.XLinkLinkageCondition;
import cn.aldevia.sdk.core.model.XLinkModelHelper;
import cn.aldevia.sdk.core.model.XLinkPassThrough;
import cn.aldevia.sdk.core.model.XLinkRepeatCondition;
import cn.aldevia.sdk.core.model.XLinkSubDeviceHardwareStateChangeEvent;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.core.model.XLinkTriggerDataPointAction;
import cn.aldevia.sdk.core.model.XLinkTriggerLinkageAction;
import cn.aldevia.sdk.v5.manager.XLinkGatewayCloudDataListenerImpl;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The packet models the device protocol rests on, packed and parsed back: data points of every
 * value type, trigger conditions and actions in their frames, and the gateway's pass-through and
 * event packets as the cloud data path reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class CorePacketModelTest {

    @Test
    public void dataPointsOfEveryTypeSurviveTheWire() {
        // One point per value type, with values at the edges of their range (0xF0, 0xFFFE,
        // 0xFFFFFFF0) so that any sign mix-up on the way back shows in the comparison.
        List<XLinkDataPoint> points = Arrays.asList(
                new XLinkDataPoint(1, DataPointValueType.BOOL, true),
                new XLinkDataPoint(2, DataPointValueType.BYTE, (byte) 0xF0),
                new XLinkDataPoint(3, DataPointValueType.SHORT, (short) -2),
                new XLinkDataPoint(4, DataPointValueType.USHORT, (short) 0xFFFE),
                new XLinkDataPoint(5, DataPointValueType.INT, 123456),
                new XLinkDataPoint(6, DataPointValueType.UINT, 0xFFFFFFF0),
                new XLinkDataPoint(7, DataPointValueType.FLOAT, 21.5f),
                new XLinkDataPoint(8, DataPointValueType.STRING, "{\"温度\":25}"),
                new XLinkDataPoint(252, DataPointValueType.BYTE_ARRAY, new byte[]{0, 1, (byte) 0xFF}));

        // Packs the list to one byte array and parses it straight back; the second argument to
        // parseDataPoints is passed as the code expects here.
        List<XLinkDataPoint> parsed = XLinkDataPoint.parseDataPoints(XLinkDataPoint.packetDataPoints(points), 2);

        // List equality needs each parsed point to match index, type and value in the original
        // order.
        assertEquals(points, parsed);
        // getValue keeps the USHORT as the short it was built with, so 0xFFFE stays the short -2
        // here, unlike getRawValue below.
        assertEquals(Short.valueOf((short) 0xFFFE), parsed.get(3).getValue());
        // the unsigned types read unsigned as raw values
        assertEquals(0xF0, parsed.get(1).getRawValue());
        // The same point's raw value is the unsigned int 0xFFFE, that is 65534.
        assertEquals(0xFFFE, parsed.get(3).getRawValue());
        // A UINT raw value widens to a long, so 0xFFFFFFF0 reads as 4294967280 rather than -16.
        assertEquals(0xFFFFFFF0L, parsed.get(5).getRawValue());
        // A signed SHORT raw value stays negative: -2 in, -2 out.
        assertEquals(-2, ((Short) parsed.get(2).getRawValue()).intValue());
    }

    @Test
    public void dataPointWireLayoutIsIndexThenTypeAndLengthThenValue() {
        // an app writes an Integer for a USHORT point; it goes out as two bytes
        byte[] bytes = XLinkDataPoint.packetDataPoints(Collections.singletonList(
                new XLinkDataPoint(5, DataPointValueType.USHORT, 0x1234)));

        // Expected bytes are index 5, then 0x80 holding the type code in its upper four bits and
        // the top of the length in its lower four, then length 2, then 0x1234 big-endian.
        assertArrayEquals(new byte[]{5, (byte) 0x80, 2, 0x12, 0x34}, bytes);
    }

    @Test
    public void parsingSkipsUnknownTypesAndStopsAtATruncatedPoint() {
        // Four hand-written points: index byte, type-and-length byte, low length byte, then the
        // value.
        byte[] bytes = {
                1, 0x40, 4, 0, 0, 0, 7,        // INT 7
                2, (byte) 0xF0, 1, 9,           // type code 15: skipped
                3, 0x30, 2, 0, 5,               // SHORT 5
                4, 0x40, 4, 0, 0};              // INT cut short
        // The unknown type is stepped over by its length. The last point claims four bytes but has
        // two, so parsing stops there and keeps what it already read.
        List<XLinkDataPoint> parsed = XLinkDataPoint.parseDataPoints(bytes, 1);

        assertEquals(Arrays.asList(
                new XLinkDataPoint(1, DataPointValueType.INT, 7),
                new XLinkDataPoint(3, DataPointValueType.SHORT, (short) 5)), parsed);
        // Null input gives an empty list rather than an exception.
        assertTrue(XLinkDataPoint.parseDataPoints(null, 1).isEmpty());
        // null entries are left out when packing
        assertEquals(0, XLinkDataPoint.packetDataPoints(Arrays.asList((XLinkDataPoint) null)).length);
    }

    @Test
    public void tooLongValueIsRefused() {
        // 4096 ASCII letters make 4096 UTF-8 bytes, one more than the 4095 that twelve length bits
        // can hold.
        char[] text = new char[4096];
        Arrays.fill(text, 'a');
        // Packing must throw IllegalArgumentException; reaching the fail call means the value was
        // let through.
        try {
            XLinkDataPoint.packetDataPoints(Collections.singletonList(
                    new XLinkDataPoint(1, DataPointValueType.STRING, new String(text))));
            fail("a 4096-byte value does not fit the 12-bit length");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void valueTypesConvertWhatTheAppPasses() {
        // 65535 fits a USHORT but is kept in a short, so the converted value has the bits 0xFFFF,
        // which read as -1.
        assertEquals((short) -1, DataPointValueType.USHORT.convert(65535));
        // A numeric string is parsed into the INT type's Integer.
        assertEquals(42, DataPointValueType.INT.convert("42"));
        // A boolean becomes the byte 1 for true.
        assertEquals((byte) 1, DataPointValueType.BYTE.convert(true));
        assertEquals(Boolean.FALSE, DataPointValueType.BOOL.convert("false"));
        // A nonzero number such as 2 converts to true.
        assertEquals(Boolean.TRUE, DataPointValueType.BOOL.convert(2));
        assertEquals("12", DataPointValueType.STRING.convert(12));
        // A hex string is decoded two characters per byte: "0A0B" gives 0x0A, 0x0B.
        assertArrayEquals(new byte[]{0x0A, 0x0B}, (byte[]) DataPointValueType.BYTE_ARRAY.convert("0A0B"));
        // A double handed to FLOAT is narrowed when written, so 1.5d comes back as 1.5f.
        assertEquals(1.5f, DataPointValueType.FLOAT.fromBytes(DataPointValueType.FLOAT.toBytes(1.5d)));
        // a number narrower than its type reads big-endian from the bytes there are
        assertEquals((short) 0x7F, DataPointValueType.USHORT.fromBytes(new byte[]{0x7F}));
        // fromValue maps a numeric type code back to its enum, and returns null for a code with no
        // type, such as 0.
        assertEquals(DataPointValueType.UINT, DataPointValueType.fromValue(9));
        assertNull(DataPointValueType.fromValue(0));
    }

    @Test
    public void dataPointJsonKeepsTypeAndValue() {
        // A BYTE_ARRAY point with a name checks that both the array value and the name survive the
        // JSON round trip.
        XLinkDataPoint point = new XLinkDataPoint(9, DataPointValueType.BYTE_ARRAY, new byte[]{1, 2});
        point.setName("raw");

        // Rebuilds the point from its own toJson output through the generic model helper.
        XLinkDataPoint back = XLinkModelHelper.createModelFromJsonNullDefault(XLinkDataPoint.class, point.toJson());

        assertEquals(point, back);
        assertEquals("raw", back.getName());
        // The simple JSON form used for triggers keeps only index, type and value, and drops the
        // name.
        JSONObject kept = XLinkTriggerUtil.convertDp2SimpleJsonObject(point);
        assertTrue(kept.has("index") && kept.has("type") && kept.has("value"));
        assertFalse(kept.has("name"));
    }

    @Test
    public void triggerConditionFrameIsTypeLengthAndFields() {
        // A repeat condition with condition type 2, repeat type 2 and repeat value 3.
        byte[] bytes = ModelActionManager.packetModel2Bytes(new TriggerRepeatCondition()
                .setRepeatType((byte) 2).setRepeatValue(3).setConditionType((byte) 2));

        // Condition type 2, a two-byte length of 5, then the fields: repeat type as one byte and
        // repeat value as four big-endian bytes, 1 + 4 = 5.
        assertArrayEquals(new byte[]{2, 0, 5, 2, 0, 0, 0, 3}, bytes);
    }

    @Test
    public void triggerConditionsAndActionsSurviveTheTriggerFrame() {
        XLinkDataPoint left = new XLinkDataPoint(1, DataPointValueType.USHORT, (short) 10);
        XLinkDataPoint right = new XLinkDataPoint(1, DataPointValueType.USHORT, (short) 30);
        // Trigger id 7 is checked after parsing. Each condition type and both action types are
        // added once, so every converter in XLinkTriggerUtil is exercised in both directions.
        XLinkTrigger trigger = new XLinkTrigger(7, true, "night", new byte[]{1}, null, null)
                .addCondition(new XLinkDelayCondition(300, TimeUnit.SECONDS))
                .addCondition(new XLinkRepeatCondition(3, 2))
                .addCondition(new XLinkLinkageCondition("112233445566", "pid-1").inRange(left, right))
                .addCondition(new XLinkDateCondition(1500000000))
                .addAction(new XLinkTriggerDataPointAction("665544332211", "pid-2", Arrays.asList(
                        new XLinkDataPoint(2, DataPointValueType.STRING, "on"),
                        new XLinkDataPoint(3, DataPointValueType.BOOL, false))))
                .addAction(new XLinkTriggerLinkageAction(Arrays.asList(4, 5)));

        // The trigger becomes an edit frame, which is packed to bytes and parsed back as a plain
        // TriggerFrame.
        byte[] bytes = ModelActionManager.packetModel2Bytes(XLinkTriggerUtil.triggerToTriggerEditFrame(trigger));
        TriggerFrame frame = ModelActionManager.parseBytes(TriggerFrame.class, bytes);

        assertNotNull(frame);
        assertEquals(7, frame.triggerId);
        // The option frames in the parsed frame convert back to conditions and actions equal to
        // the originals, in the same order.
        assertEquals(trigger.getConditions(), XLinkTriggerUtil.optionFramesToConditions(frame.conditions));
        assertEquals(trigger.getActions(), XLinkTriggerUtil.optionFramsToActions(frame.actions));
    }

    @Test
    public void deviceInfoKeepsSupportFlagsAfterAFrameTheAppDoesNotRead() {
        // The body is 31 bytes: 9 bytes of leading fields, then five frames of 4, 5, 4, 5 and 4
        // bytes, each a one-byte type, a two-byte length and its value.
        byte[] body = ByteBuffer.allocate(31).putShort((short) 3).put((byte) 1).put((byte) 3)
                .put((byte) 2).put(new byte[]{0x0A, 0x0B}).put((byte) 1).put((byte) 'p')
                .put(new byte[]{1, 0, 1, 1})        // key exchange method
                .put(new byte[]{2, 0, 2, 0, 64})    // key exchange max param length
                .put(new byte[]{3, 0, 1, 2})        // encryption method
                .put(new byte[]{4, 0, 2, 9, 9})     // extended info, not read here
                .put(new byte[]{6, 0, 1, 5})        // support flags
                .array();
        // The four-byte header is the packet type short, 2, followed by the body length, 31.
        byte[] bytes = ByteBuffer.allocate(4 + body.length).putShort((short) 2).putShort((short) body.length).put(body).array();

        // The packet is parsed and then turned into a device by CoreDeviceHelper, which reads the
        // frames.
        XLinkCoreDevice device = CoreDeviceHelper.parseDeviceInfo(ModelActionManager.parseBytes(DeviceInfoResponsePacket.class, bytes));

        // The flags from frame 6 are still found after the unread frame 4, so unknown frames are
        // stepped over by their length and do not end the parse.
        assertArrayEquals(new byte[]{5}, device.getSupportedFlag());
    }

    @Test
    public void gatewayPassThroughAndEventsReachTheGatewayListener() throws Exception {
        final List<XLinkPassThrough> passThroughs = new ArrayList<>();
        final List<XLinkGatewayEvent> events = new ArrayList<>();
        // The listener copies each delivered list into the test's own lists, so the asserts can
        // count what reached it.
        XLinkGatewayCloudDataInterceptor interceptor = new XLinkGatewayCloudDataInterceptor(new XLinkGatewayCloudDataListenerImpl() {
            @Override
            public void onGatewayEventNotify(String gatewayTag, List<XLinkGatewayEvent> list) {
                events.addAll(list);
            }

            @Override
            public void onPassthroughNotify(String gatewayTag, List<XLinkPassThrough> list) {
                passThroughs.addAll(list);
            }
        });

        // A pass-through with payload type 0 and a UTF-8 JSON payload with non-ASCII text, which
        // also checks the charset on the way back.
        byte[] passThrough = ModelActionManager.packetModel2Bytes(new PassThroughG2SRequestPacket()
                .setTimestamp(1).setMsgId((short) 9).setPayloadType((byte) 0)
                .setPayload("{\"cmd\":\"状态\"}".getBytes(StandardCharsets.UTF_8)));
        // true means the interceptor consumed the bytes and passed them to the listener.
        assertTrue(interceptor.handleDataFromCloudDevice(0, "$s/123", passThrough));
        assertEquals(1, passThroughs.size());
        assertEquals(0, passThroughs.get(0).getType());
        assertEquals("{\"cmd\":\"状态\"}", passThroughs.get(0).getPayload());

        // The event's length fields must match its arrays: 6 MAC bytes, and "pid-3" as 5 UTF-8
        // bytes.
        XLinkSubDeviceHardwareStateChangeEvent state = new XLinkSubDeviceHardwareStateChangeEvent();
        state.mac = new byte[]{1, 2, 3, 4, 5, 6};
        state.macLen = 6;
        state.pid = "pid-3".getBytes(StandardCharsets.UTF_8);
        state.pidLen = 5;
        state.deviceState = 4;
        GatewayEventPacket eventPacket = new GatewayEventPacket();
        eventPacket.eventCount = 1;
        // The event is wrapped in a TLV frame of type 6 whose payload is the parser's own
        // serialised form of the state.
        eventPacket.events = Collections.singletonList(new TLVFrameNewPacket().setFrameType((byte) 6)
                .setPayload(XLinkSubDeviceHardwareStateChangeEventPacketParser.toBytes(state)));
        assertTrue(interceptor.handleDataFromCloudDevice(0, "$s/123", ModelActionManager.packetModel2Bytes(eventPacket)));
        assertEquals(1, events.size());
        // The delivered event carries the frame type as its type and the frame payload as its
        // value, which the same parser reads back.
        assertEquals(6, events.get(0).type);
        XLinkSubDeviceHardwareStateChangeEvent parsed = XLinkSubDeviceHardwareStateChangeEventPacketParser.parse(events.get(0).value);
        assertEquals("pid-3", parsed.getPid());
        assertEquals(4, parsed.deviceState);

        // a reply to a request on the same topic is left to its task
        PairDeviceResponsePacket reply = new PairDeviceResponsePacket();
        // A reply packet on the same topic makes the interceptor return false, so a pending
        // request's task can take it.
        reply.ret = 1;
        assertFalse(interceptor.handleDataFromCloudDevice(0, "$s/123", ModelActionManager.packetModel2Bytes(reply)));
        // The same pass-through bytes under a different topic are not consumed either.
        assertFalse(interceptor.handleDataFromCloudDevice(0, "$6/123", passThrough));
    }

    @Test
    public void pairingHandshakeRequestParsesBackAsPacked() {
        // Every field of the handshake request is set so that the parse can be checked field by
        // field.
        byte[] bytes = ModelActionManager.packetModel2Bytes(new PairingHandshakeRequestPacket()
                .setMsgId((short) 7).setTimestamp(1500000000)
                .setDHParamP(new byte[]{0, 0, 0, 23}).setDHParamG((byte) 5)
                .setAppPairingHandshakePubKey(new byte[]{0, 0, 0, 9}));

        PairingHandshakeRequestPacket parsed = ModelActionManager.parseBytes(PairingHandshakeRequestPacket.class, bytes);

        // msgId, timestamp and the public key come back as they were packed.
        assertEquals(7, parsed.msgId);
        assertEquals(1500000000, parsed.timestamp);
        assertArrayEquals(new byte[]{0, 0, 0, 9}, parsed.appPairingHandshakePubKey);
    }

    @Test
    public void passThroughAckGoesOutWithItsHeader() {
        // Only timestamp and msgId are set; the last byte of the packet is left at its default.
        PassThroughG2SResponsePacket ack = new PassThroughG2SResponsePacket();
        ack.timestamp = 1;
        ack.msgId = 9;
        byte[] bytes = ModelActionManager.packetModel2Bytes(ack);

        // the same acknowledgement type the gateway answers the app's pass-through with
        assertEquals(0x67, ByteBuffer.wrap(bytes).getShort());
        // After the type: length 7, then timestamp 1 in four bytes, msgId 9 in two, and one zero
        // byte (4 + 2 + 1 = 7).
        assertArrayEquals(new byte[]{0, 7, 0, 0, 0, 1, 0, 9, 0}, Arrays.copyOfRange(bytes, 2, bytes.length));
        // Parsing the same bytes as the response class gives back the msgId.
        assertEquals(9, ModelActionManager.parseBytes(PassThroughG2SResponsePacket.class, bytes).msgId);
    }

    @Test
    public void gatewayRepliesGoOutWithTheTypeAfterTheirRequests() {
        // Each reply is packed empty; only its two-byte type is compared.
        assertEquals(0x40, typeOnTheWire(new CategoryAddDeviceResponsePacket()));
        assertEquals(66, typeOnTheWire(new CategoryRemoveDeviceResponsePacket()));
        assertEquals(0x24, typeOnTheWire(new GetSubDeviceTicketResponsePacket()));
        assertEquals(88, typeOnTheWire(new TriggerUpdateResponsePacket()));
    }

    /**
     * ByteBuffer reads big-endian by default, so this returns the first two bytes of the packed
     * packet as its type.
     */
    private static short typeOnTheWire(PacketAction packet) {
        return ByteBuffer.wrap(ModelActionManager.packetModel2Bytes(packet)).getShort();
    }
}
