/*
 * Converts gateway trigger models (conditions, actions and whole triggers) into TLV frame packets
 * and back, and builds those models from JSON objects. Encoding goes from the public entry points
 * into conditionsToOptionFrames or actionsToOptionFrames. Those pick a per-type helper that fills
 * a typed frame, serialize it with ModelActionManager.packetModel2Bytes, and re-parse the bytes as
 * a generic TLVFrameNewPacket. Decoding reverses this: each generic packet is re-serialized and
 * parsed as the typed frame class chosen by its packetType, then mapped back to a model. The JSON
 * parsers, the encoder and the decoder all map condition codes 1 to 7 and action codes 1 to 3 to
 * the same classes. All methods are static and share no state.
 */
package cn.aldevia.sdk.core.java.util;

import cn.aldevia.sdk.common.ByteUtil;
import cn.aldevia.sdk.common.CommonUtil;
import cn.aldevia.sdk.common.StringUtil;
import cn.aldevia.sdk.common.json.JSONException;
import cn.aldevia.sdk.common.json.JSONObject;
import cn.aldevia.sdk.core.constant.GatewayConstant;
import cn.aldevia.sdk.core.java.model.ModelActionManager;
import cn.aldevia.sdk.core.java.model.TLVFrameNewPacket;
import cn.aldevia.sdk.core.java.model.gateway.DeviceIdentifier;
import cn.aldevia.sdk.core.java.model.gateway.PidDataPointFrame;
import cn.aldevia.sdk.core.java.model.gateway.TriggerCategoryAction;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDataPointAction;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDateCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDateRangeCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDelayCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDelayRangeCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerDelayTriggerCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerFrame;
import cn.aldevia.sdk.core.java.model.gateway.TriggerLinkageAction;
import cn.aldevia.sdk.core.java.model.gateway.TriggerLinkageCondition;
import cn.aldevia.sdk.core.java.model.gateway.TriggerRepeatCondition;
import cn.aldevia.sdk.core.model.XLinkDataPoint;
import cn.aldevia.sdk.core.model.XLinkDateCondition;
import cn.aldevia.sdk.core.model.XLinkDateRangeCondition;
import cn.aldevia.sdk.core.model.XLinkDelayCondition;
import cn.aldevia.sdk.core.model.XLinkDelayRangeCondition;
import cn.aldevia.sdk.core.model.XLinkDelayTriggerCondition;
import cn.aldevia.sdk.core.model.XLinkLinkageCondition;
import cn.aldevia.sdk.core.model.XLinkModelHelper;
import cn.aldevia.sdk.core.model.XLinkRepeatCondition;
import cn.aldevia.sdk.core.model.XLinkTrigger;
import cn.aldevia.sdk.core.model.XLinkTriggerAction;
import cn.aldevia.sdk.core.model.XLinkTriggerCategoryAction;
import cn.aldevia.sdk.core.model.XLinkTriggerCondition;
import cn.aldevia.sdk.core.model.XLinkTriggerDataPointAction;
import cn.aldevia.sdk.core.model.XLinkTriggerLinkageAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Stateless holder of static conversion helpers; nothing here keeps data between calls.
 */
public class XLinkTriggerUtil {
    /**
     * A null list gives an empty list, but any exception during encoding is printed and gives
     * null. Callers must therefore treat null as failure and an empty list as nothing to send. One
     * such exception is the ClassCastException thrown when a condition reports a type code that
     * does not match its class.
     */
    @Nullable
    public static List<TLVFrameNewPacket> packetConditionFrames(@Nullable List<XLinkTriggerCondition> conditions) {
        if(conditions == null) return Collections.emptyList();
        try {
            return conditionsToOptionFrames(conditions);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same contract as packetConditionFrames, applied to actions: null input gives an empty list,
     * and an encoding exception gives null after printing the stack trace.
     */
    @Nullable
    public static List<TLVFrameNewPacket> packetActionFrames(@Nullable List<XLinkTriggerAction> actions) {
        if(actions == null) return Collections.emptyList();
        try {
            return actionsToOptionFrames(actions);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a trigger frame without a trigger id; this is the only difference from
     * triggerToTriggerEditFrame. Conditions and actions are encoded first, so a bad entry aborts
     * the whole trigger. Exceptions return null without being printed. The enable flag becomes
     * byte 1 or 0.
     */
    @Nullable
    public static TriggerFrame triggerToTriggerFrame(@Nullable XLinkTrigger trigger) {
        if(trigger == null) return null;

        try {
            List<TLVFrameNewPacket> conditionFrames = conditionsToOptionFrames(trigger.getConditions());
            List<TLVFrameNewPacket> actionFrames = actionsToOptionFrames(trigger.getActions());
            return new TriggerFrame()
                    .setActions(actionFrames)
                    .setConditions(conditionFrames)
                    .setEnable((byte) (trigger.isEnable() ? 1 : 0))
                    .setExtendData(trigger.getExtendData())
                    .setName(StringUtil.getBytes(trigger.getName()));
        } catch (Exception e) {
            return null;
        }
    }



    /**
     * Same encoding as triggerToTriggerFrame, but the trigger's id is also copied into the frame.
     * A frame for an existing trigger therefore carries that id, and a null id or encoding failure
     * follows the same rules.
     */
    @Nullable
    public static TriggerFrame triggerToTriggerEditFrame(@Nullable XLinkTrigger trigger) {
        if(trigger == null) return null;

        try {
            List<TLVFrameNewPacket> conditionFrames = conditionsToOptionFrames(trigger.getConditions());
            List<TLVFrameNewPacket> actionFrames = actionsToOptionFrames(trigger.getActions());
            return new TriggerFrame()
                    .setTriggerId(trigger.getId())
                    .setActions(actionFrames)
                    .setConditions(conditionFrames)
                    .setEnable((byte) (trigger.isEnable() ? 1 : 0))
                    .setExtendData(trigger.getExtendData())
                    .setName(StringUtil.getBytes(trigger.getName()));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null for anything that is not a JSONObject, including null, and for a missing or
     * non-integer "type". The object is turned back into a string and handed to XLinkModelHelper
     * for the class chosen by the type code. Only the JSONException from reading the type is
     * caught here.
     */
    @Nullable
    public static XLinkTriggerAction parseActionJson(@Nullable Object actionJsonObj) {
        if(! JSONObject.class.isInstance(actionJsonObj)) return null;

        int type;
        try {
            type = ((JSONObject) actionJsonObj).getInt("type");
        } catch (JSONException e) {
            return null;
        }
        // Unknown type codes fall through to default and return null, so an unsupported action is
        // indistinguishable from a malformed one.
        switch (type) {
            case 1:
                return XLinkModelHelper.createModelFromJsonNullDefault(
                        XLinkTriggerDataPointAction.class,
                        actionJsonObj.toString());
            case 2:
                return XLinkModelHelper.createModelFromJsonNullDefault(
                        XLinkTriggerCategoryAction.class,
                        actionJsonObj.toString());

            case 3:
                return XLinkModelHelper.createModelFromJsonNullDefault(
                        XLinkTriggerLinkageAction.class,
                        actionJsonObj.toString());
            default:
                return null;
        }
    }

    /**
     * Dispatches on the integer "type" field to one of seven condition classes and lets
     * XLinkModelHelper build the model from the JSON text. A JSONException,
     * IllegalArgumentException or ClassCastException anywhere in the block turns into null.
     */
    @Nullable
    public static XLinkTriggerCondition parseConditionJson(@Nullable Object conditionJsonObj) {
        if(! JSONObject.class.isInstance(conditionJsonObj)) return null;

        try {
            JSONObject jsonObject = (JSONObject) conditionJsonObj;
            switch (jsonObject.getInt("type")) {
                case 1:
                   return XLinkModelHelper.createModelFromJsonNullDefault(
                        XLinkDelayCondition.class,
                        jsonObject.toString());
                case 2:
                    return XLinkModelHelper.createModelFromJsonNullDefault(
                            XLinkRepeatCondition.class,
                            jsonObject.toString());
                case 3:
                   return XLinkModelHelper.createModelFromJsonNullDefault(
                           XLinkDelayRangeCondition.class,
                           jsonObject.toString());
                case 4:
                    return XLinkModelHelper.createModelFromJsonNullDefault(
                            XLinkLinkageCondition.class,
                            jsonObject.toString());
                case 5:
                    return XLinkModelHelper.createModelFromJsonNullDefault(
                            XLinkDateCondition.class,
                            jsonObject.toString());
                case 6:
                    return XLinkModelHelper.createModelFromJsonNullDefault(
                            XLinkDateRangeCondition.class,
                            jsonObject.toString());
                case 7:
                    return XLinkModelHelper.createModelFromJsonNullDefault(
                            XLinkDelayTriggerCondition.class,
                            jsonObject.toString());
                default:
                    return null;
            }
        } catch (IllegalArgumentException | JSONException | ClassCastException e) {
            return null;
        }
    }

    /**
     * Walks the actions in order, skipping null entries and entries whose type code matches no
     * case, so the output can be shorter than the input. Each action is cast to the class implied
     * by its code; a mismatch throws ClassCastException, which the public callers catch. The typed
     * frame is serialized and re-parsed as a TLVFrameNewPacket so every element has the same type.
     */
    @NotNull
    private static List<TLVFrameNewPacket> actionsToOptionFrames(@Nullable List<XLinkTriggerAction> actions) {
        List<TLVFrameNewPacket> packetList = new ArrayList<TLVFrameNewPacket>();
        if(actions != null) {
            for (XLinkTriggerAction action : actions) {
                if(action == null) continue;
                byte[] bytes = null;
                // The int type code is narrowed to a byte before matching, so for example a code
                // of 257 wraps to 1 and is handled as a data point action.
                switch ((byte) action.getActionType()) {
                    case 1:
                        bytes = ModelActionManager.packetModel2Bytes(
                                parseDataPointAction((XLinkTriggerDataPointAction) action));
                        break;
                    case 2:
                        bytes = ModelActionManager.packetModel2Bytes(
                                parseCategoryAction((XLinkTriggerCategoryAction) action));
                        break;
                    case 3:
                        bytes = ModelActionManager.packetModel2Bytes(
                                parseLinkageAction((XLinkTriggerLinkageAction) action));
                        break;
                }

                // bytes stays null when the switch matched no case, and the action is then dropped
                // rather than sent.
                if(bytes == null) continue;
                TLVFrameNewPacket tlvFrameNewPacket = ModelActionManager.parseBytes(TLVFrameNewPacket.class, bytes);
                packetList.add(tlvFrameNewPacket);
            }
        }

        return packetList;
    }


    /**
     * Condition counterpart of actionsToOptionFrames, with the same rules. Null entries and
     * unknown codes are skipped, a code that does not match the object's class throws
     * ClassCastException, and every result is re-parsed into a generic TLVFrameNewPacket.
     */
    @NotNull
    private static List<TLVFrameNewPacket> conditionsToOptionFrames(@Nullable List<XLinkTriggerCondition> conditions) {
        List<TLVFrameNewPacket> packetList = new ArrayList<TLVFrameNewPacket>();
        if(conditions != null) {
            for (XLinkTriggerCondition condition : conditions) {
                if(condition == null) continue;
                byte[] bytes = null;
                // As with actions, the code is narrowed to a byte first, so only its low eight
                // bits choose the case.
                switch ((byte)condition.getConditionType()) {
                    case 1:
                        bytes = ModelActionManager.packetModel2Bytes(
                                parseDelayCondition((XLinkDelayCondition) condition));
                        break;
                    case 2:
                        bytes = ModelActionManager.packetModel2Bytes(
                                parseRepeatCondition((XLinkRepeatCondition) condition));
                        break;
                    case 3:
                        bytes = ModelActionManager.packetModel2Bytes(
                                parseTimeRangeCondition((XLinkDelayRangeCondition) condition));
                        break;
                    case 4:
                        bytes = ModelActionManager.packetModel2Bytes(
                                parseLinkageCondition((XLinkLinkageCondition) condition));
                        break;
                    case 5:
                        bytes = ModelActionManager.packetModel2Bytes(
                                parseDateCondition((XLinkDateCondition) condition));
                        break;
                    case 6:
                        bytes = ModelActionManager.packetModel2Bytes(
                                parseDateRangeCondition((XLinkDateRangeCondition) condition));
                        break;
                    case 7:
                        bytes = ModelActionManager.packetModel2Bytes(
                                parseTriggerDelayTriggerCondition((XLinkDelayTriggerCondition) condition));
                        break;
                }

                if(bytes == null) continue;
                TLVFrameNewPacket tlvFrameNewPacket = ModelActionManager.parseBytes(TLVFrameNewPacket.class, bytes);
                packetList.add(tlvFrameNewPacket);
            }
        }

        return packetList;
    }

    /**
     * The frame stores the delay in whole seconds, converted from the model's own unit. TimeUnit
     * truncates, so 2 MINUTES becomes 120 but 1500 MILLISECONDS becomes 1. The long result is then
     * narrowed to int.
     */
    @NotNull
    private static TriggerDelayCondition parseDelayCondition(@NotNull XLinkDelayCondition condition) {
        TriggerDelayCondition triggerDelayCondition = new TriggerDelayCondition();
        triggerDelayCondition.setDelay((int)condition.getTimeUnit().toSeconds(condition.getDelay()))
                .setConditionType((byte)condition.getConditionType());
        return triggerDelayCondition;
    }

    /**
     * Repeat type is narrowed to a byte, while the repeat value is copied unchanged.
     */
    @NotNull
    private static TriggerRepeatCondition parseRepeatCondition(@NotNull XLinkRepeatCondition condition) {
        TriggerRepeatCondition triggerRepeatCondition = new TriggerRepeatCondition();
        triggerRepeatCondition
            .setRepeatType((byte) condition.getRepeatType())
            .setRepeatValue(condition.getRepeatValue())
            .setConditionType((byte) condition.getConditionType());
        return triggerRepeatCondition;
    }

    /**
     * Both ends of the range are converted to whole seconds from the model's unit. For example,
     * from 1 to 3 in HOURS becomes 3600 and 10800. The decoder rebuilds the model in SECONDS, so a
     * round trip keeps the duration but not the original unit.
     */
    @NotNull
    private static TriggerDelayRangeCondition parseTimeRangeCondition(@NotNull XLinkDelayRangeCondition condition) {
        TriggerDelayRangeCondition triggerDelayRangeCondition = new TriggerDelayRangeCondition();
        triggerDelayRangeCondition.setFrom((int)condition.getTimeUnit().toSeconds(condition.getFrom()))
                .setTo((int)condition.getTimeUnit().toSeconds(condition.getTo()))
                .setConditionType((byte)condition.getConditionType());
        return triggerDelayRangeCondition;
    }

    /**
     * The left and right values are packed into one payload, left first. The decoder relies on
     * that order, reading index 0 as left and index 1 as right. The device MAC is converted from
     * hex text to bytes, and the pid uses String.getBytes(), which encodes with the platform
     * default charset.
     */
    @NotNull
    private static TriggerLinkageCondition parseLinkageCondition(@NotNull XLinkLinkageCondition condition) {
        byte[] bytes = XLinkDataPoint.packetDataPoints(
                CommonUtil.toList(new XLinkDataPoint[]{condition.getLeftValue(), condition.getRightValue()}));
        TriggerLinkageCondition triggerLinkageCondition = new TriggerLinkageCondition();
        triggerLinkageCondition
        .setCompareMethod(condition.getCompareMethod())
        .setDeviceIdFrame(
                new DeviceIdentifier()
                .setMac(ByteUtil.hexToBytes(condition.getDeviceMac()))
                .setPid(condition.getDevicePid().getBytes())
        )
        .setPayload(bytes)
        .setConditionType((byte)condition.getConditionType());

        return triggerLinkageCondition;
    }


    /**
     * The date value is cast to int before it goes into the frame; no unit conversion is applied.
     */
    @NotNull
    private static TriggerDateCondition parseDateCondition(@NotNull XLinkDateCondition condition) {
        TriggerDateCondition dateCondition = new TriggerDateCondition();
        dateCondition
        .setWhen((int)condition.getWhen())
        .setConditionType((byte)condition.getConditionType());

        return dateCondition;
    }

    /**
     * From and to are copied as they are, unlike the delay range, whose bounds are converted to
     * seconds.
     */
    @NotNull
    private static TriggerDateRangeCondition parseDateRangeCondition(@NotNull XLinkDateRangeCondition condition) {
        TriggerDateRangeCondition dateCondition = new TriggerDateRangeCondition()
                .setFrom(condition.getFrom())
                .setTo(condition.getTo())
                .setConditionType((byte)condition.getConditionType());

        return dateCondition;
    }

    /**
     * Every data point of the action is packed into a single payload. The target device is
     * identified by its MAC, converted from hex text to bytes, and its pid bytes.
     */
    @NotNull
    private static TriggerDataPointAction parseDataPointAction(@NotNull XLinkTriggerDataPointAction action) {
        byte[] bytes = XLinkDataPoint.packetDataPoints(action.getDataPoints());
        TriggerDataPointAction triggerDataPointAction = new TriggerDataPointAction()
                .setDeviceIdFrame(new DeviceIdentifier()
                        .setMac(ByteUtil.hexToBytes(action.getDeviceMac()))
                        .setPid(action.getDevicePid().getBytes())
                ).setPayload(bytes)
                .setActionType((byte) action.getActionType());

        return triggerDataPointAction;
    }

    /**
     * A null target map leaves the frame's pid list null. An empty map gives an empty list.
     * Otherwise there is one PidDataPointFrame per pid key, in the map's iteration order, each
     * carrying that pid's data points packed into bytes.
     */
    @NotNull
    private static TriggerCategoryAction parseCategoryAction(@NotNull XLinkTriggerCategoryAction action) {
        List<PidDataPointFrame> pidDataPointFrameList = null;
        if(action.getTargetDataPoints() != null) {
            pidDataPointFrameList = new ArrayList<PidDataPointFrame>();
            Map<String, List<XLinkDataPoint>> map = action.getTargetDataPoints();
            byte[] bytes;
            for (String pid : map.keySet()) {
                bytes = XLinkDataPoint.packetDataPoints(map.get(pid));
                PidDataPointFrame pidDataPointFrame = new PidDataPointFrame()
                        .setPid(pid.getBytes())
                        .setDataPointPayload(bytes);
                pidDataPointFrameList.add(pidDataPointFrame);
            }
        }

        TriggerCategoryAction triggerCategoryAction = new TriggerCategoryAction()
                .setCategoryId(action.getCategoryId())
                .setPidDataPointFrames(pidDataPointFrameList)
                .setActionType((byte) action.getActionType());
        return triggerCategoryAction;
    }

    /**
     * Only the linked trigger ids and the action type are carried; the ids array is passed
     * straight through.
     */
    @NotNull
    private static TriggerLinkageAction parseLinkageAction(@NotNull XLinkTriggerLinkageAction action) {
        TriggerLinkageAction triggerLinkageAction = new TriggerLinkageAction()
                .setIdArray(action.getTriggerIds())
                .setActionType((byte) action.getActionType());
        return triggerLinkageAction;
    }

    /**
     * A null input gives an empty list. Each packet's packetType picks the typed decoder, and
     * unknown types or packets that fail to parse are dropped silently. Elements must not be null,
     * since packetType is read directly, whereas the encoding loops skip null entries.
     */
    @NotNull
    public static List<XLinkTriggerCondition> optionFramesToConditions(@Nullable List<TLVFrameNewPacket> conditionOptionFrames) {
        List<XLinkTriggerCondition> conditions = new ArrayList<XLinkTriggerCondition>();
        if(conditionOptionFrames != null) {
            for (TLVFrameNewPacket model : conditionOptionFrames) {
                XLinkTriggerCondition condition = null;
                switch (model.packetType) {
                    case 1:
                        condition = parseTriggerDelayCondition(model);
                        break;
                    case 2:
                        condition = parseTriggerRepeatCondition(model);
                        break;
                    case 3:
                        condition = parseTriggerTimeRangeCondition(model);
                        break;
                    case 4:
                        condition = parseTriggerLinkageCondition(model);
                        break;
                    case 5:
                        condition = parseTriggerDateCondition(model);
                        break;
                    case 6:
                        condition = parseTriggerDateRangeCondition(model);
                        break;
                    case 7:
                        condition = parseTriggerDelayTriggerCondition(model);
                        break;
                }

                if(condition != null) conditions.add(condition);
            }
        }

        return conditions;
    }

    /**
     * Action counterpart of optionFramesToConditions: types 1 to 3 are decoded, and unknown or
     * unparsable packets are left out of the result.
     */
    @NotNull
    public static List<XLinkTriggerAction> optionFramsToActions(@Nullable List<TLVFrameNewPacket> actionOptionFrames) {
        List<XLinkTriggerAction> actions = new ArrayList<XLinkTriggerAction>();
        if(actionOptionFrames != null) {
            for (TLVFrameNewPacket model : actionOptionFrames) {
                XLinkTriggerAction action = null;
                switch (model.packetType) {
                    case 1:
                        action = parseTriggerDataPointAction(model);
                        break;
                    case 2:
                        action = parseTriggerCategoryAction(model);
                        break;
                    case 3:
                        action = parseTriggerLinkageAction(model);
                        break;
                }

                if(action != null) actions.add(action);
            }
        }

        return actions;
    }

    /**
     * Every decoder here follows the same two steps. It re-serializes the generic packet to bytes,
     * then parses them as the concrete frame class; a null parse result makes the caller drop the
     * packet. The delay comes back in seconds, matching what parseDelayCondition wrote.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerDelayCondition(TLVFrameNewPacket packet) {
        TriggerDelayCondition condition = ModelActionManager.parseBytes(TriggerDelayCondition.class,
                ModelActionManager.packetModel2Bytes(packet));
        if(condition == null) return null;

        return new XLinkDelayCondition(condition.delay, TimeUnit.SECONDS);
    }

    /**
     * The constructor takes the repeat value before the repeat type.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerRepeatCondition(TLVFrameNewPacket packet) {
        TriggerRepeatCondition condition = ModelActionManager.parseBytes(TriggerRepeatCondition.class,
                ModelActionManager.packetModel2Bytes(packet));
        if(condition == null) return null;

        return new XLinkRepeatCondition(condition.repeatValue, condition.repeatType);
    }

    /**
     * The frame holds seconds, so the model is rebuilt with TimeUnit.SECONDS regardless of the
     * unit used when it was encoded.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerTimeRangeCondition(TLVFrameNewPacket packet) {
        TriggerDelayRangeCondition condition = ModelActionManager.parseBytes(TriggerDelayRangeCondition.class,
                ModelActionManager.packetModel2Bytes(packet));
        if(condition == null) return null;

        return new XLinkDelayRangeCondition(condition.from, condition.to, TimeUnit.SECONDS);
    }

    /**
     * The MAC bytes become hex text and the pid bytes become a string, empty when absent. Data
     * points are read from the payload starting at offset 0. The first becomes the left value and
     * the second the right value; any further points are ignored, and an empty payload leaves both
     * unset.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerLinkageCondition(TLVFrameNewPacket packet) {
        TriggerLinkageCondition condition = ModelActionManager.parseBytes(TriggerLinkageCondition.class,
                ModelActionManager.packetModel2Bytes(packet));
        if(condition == null) return null;

        XLinkLinkageCondition linkageCondition =  new XLinkLinkageCondition(
                ByteUtil.bytesToHex(condition.deviceIdFrame.mac),
                StringUtil.getStringEmptyDefault(condition.deviceIdFrame.pid)
        );
        linkageCondition.setCompareMethod(condition.compareMethod);

        List<XLinkDataPoint> dataPoints = XLinkDataPoint.parseDataPoints(condition.payload, 0);
        if(dataPoints.size() > 0) {
            linkageCondition.setLeftValue(dataPoints.get(0));
            if(dataPoints.size() > 1) {
                linkageCondition.setRightValue(dataPoints.get(1));
            }
        }

        return linkageCondition;
    }

    @Nullable
    private static XLinkTriggerCondition parseTriggerDateCondition(TLVFrameNewPacket packet) {
        TriggerDateCondition condition = ModelActionManager.parseBytes(TriggerDateCondition.class,
                ModelActionManager.packetModel2Bytes(packet));
        if(condition == null) return null;

        // The date value is passed to the model unchanged.
        return new XLinkDateCondition(condition.when);
    }

    /**
     * From and to are passed through unchanged, mirroring parseDateRangeCondition.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerDateRangeCondition(TLVFrameNewPacket packet) {
        TriggerDateRangeCondition condition = ModelActionManager.parseBytes(TriggerDateRangeCondition.class,
                ModelActionManager.packetModel2Bytes(packet));
        if(condition == null) return null;

        return new XLinkDateRangeCondition(condition.from, condition.to);
    }

    /**
     * Rebuilds the target device from the MAC bytes (as hex) and the pid (as a string, empty when
     * absent). All data points are decoded from offset 0 of the payload.
     */
    @Nullable
    private static XLinkTriggerAction parseTriggerDataPointAction(@NotNull TLVFrameNewPacket packet) {
        TriggerDataPointAction action = ModelActionManager.parseBytes(TriggerDataPointAction.class,
                ModelActionManager.packetModel2Bytes(packet));
        if(action == null) return null;

        List<XLinkDataPoint> dataPointList = XLinkDataPoint.parseDataPoints(action.payload, 0);

        return new XLinkTriggerDataPointAction(
                ByteUtil.bytesToHex(action.deviceIdFrame.mac),
                StringUtil.getStringEmptyDefault(action.deviceIdFrame.pid),
                dataPointList
        );

    }

    /**
     * Starts from the category id and adds one target per pid frame. Each target is keyed by the
     * pid string, empty when absent, with its data points decoded from that frame's payload.
     */
    @Nullable
    private static XLinkTriggerAction parseTriggerCategoryAction(@NotNull TLVFrameNewPacket packet) {
        TriggerCategoryAction action = ModelActionManager.parseBytes(TriggerCategoryAction.class,
                ModelActionManager.packetModel2Bytes(packet));
        if(action == null) return null;

        XLinkTriggerCategoryAction xlinkAction =  new XLinkTriggerCategoryAction(action.categoryId);

        for(PidDataPointFrame frame: action.pidDataPointFrames) {
            xlinkAction.addTarget(
                    StringUtil.getStringEmptyDefault(frame.pid),
                    XLinkDataPoint.parseDataPoints(frame.dataPointPayload, 0)
            );
        }
        return xlinkAction;
    }



    /**
     * Only the trigger id array is restored; the action type comes from the model class itself.
     */
    @Nullable
    private static XLinkTriggerAction parseTriggerLinkageAction(@NotNull TLVFrameNewPacket packet) {
        TriggerLinkageAction action = ModelActionManager.parseBytes(TriggerLinkageAction.class,
                ModelActionManager.packetModel2Bytes(packet));
        if(action == null) return null;

        return new XLinkTriggerLinkageAction(action.idArray);
    }


    /**
     * The delay is taken as stored, without the seconds conversion used for plain delay
     * conditions. The last trigger time is copied back onto the model.
     */
    @Nullable
    private static XLinkTriggerCondition parseTriggerDelayTriggerCondition(TLVFrameNewPacket packet) {
        TriggerDelayTriggerCondition condition = ModelActionManager.parseBytes(TriggerDelayTriggerCondition.class,
                ModelActionManager.packetModel2Bytes(packet));
        if(condition == null) return null;

        XLinkDelayTriggerCondition xlinkCondition = new XLinkDelayTriggerCondition(condition.delay);
        xlinkCondition.setLastTriggerTime(condition.lastTriggerTime);
        return xlinkCondition;
    }


    /**
     * Overload of the decoder of the same name, told apart by parameter type. The delay and last
     * trigger time are copied without unit conversion, so a round trip returns the same numbers.
     */
    @NotNull
    private static TriggerDelayTriggerCondition parseTriggerDelayTriggerCondition(@NotNull XLinkDelayTriggerCondition condition) {
        TriggerDelayTriggerCondition triggerDelayTriggerCondition = new TriggerDelayTriggerCondition()
                .setDelay(condition.getDelay())
                .setLastTriggerTime(condition.getLastTriggerTime())
                .setConditionType((byte)condition.getConditionType());

        return triggerDelayTriggerCondition;
    }

    /**
     * Serializes the data point to its full JSON form, then keeps only the fields listed in
     * GatewayConstant.DATAPOINT_KEEP_FIELDS.
     */
    @NotNull
    public static JSONObject convertDp2SimpleJsonObject(@NotNull XLinkDataPoint dp) {
        JSONObject jsonObject = dp.toJsonObj();
        return CommonUtil.filterJsonObjectWithKeepFields(jsonObject, GatewayConstant.DATAPOINT_KEEP_FIELDS, false);
    }
}
