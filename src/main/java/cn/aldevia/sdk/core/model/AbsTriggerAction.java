package cn.aldevia.sdk.core.model;

/**
 * Base of the trigger actions: a transmittable model that tells its action type.
 */
public abstract class AbsTriggerAction<T extends AbsTriggerAction> extends AbsTransmitModel<T> implements XLinkTriggerAction {

    @Override
    public abstract int getActionType();
}
