package cn.aldevia.sdk.core.model;

/**
 * Base of the trigger conditions: a transmittable model that tells its condition type.
 */
public abstract class AbsTriggerCondition<T extends AbsTriggerCondition> extends AbsTransmitModel<T> implements XLinkTriggerCondition {

    @Override
    public abstract int getConditionType();
}
