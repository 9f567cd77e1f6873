/*
 * Builds Gson instances that carry custom type adapters for the SDK's REST query, order, device
 * function and enum types, and keeps one shared default. getGson assembles a new GsonBuilder on
 * each call and registers every adapter before create(), so each call returns a separate Gson.
 * getDefaultGson builds one with getGson(200) the first time it finds mGson null, and returns that
 * same object after that. Only the ProductVDevice and DeviceSnapshot adapters receive the
 * fixedPrecision value; every other adapter is built the same way whatever is passed.
 */
package cn.aldevia.sdk.v5.base;

import cn.aldevia.restful.XLinkRestfulEnum;
import cn.aldevia.restful.api.CommonQuery;
import cn.aldevia.restful.api.app.DeviceApi;
import cn.aldevia.restful.json.ApplicationEnumJsonAdapter;
import cn.aldevia.restful.json.CommonQueryJsonAdapter;
import cn.aldevia.restful.json.DeviceFunctionJsonAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** XLink SDK Json解析器 */
public class GsonHelper {

	/**
	 * Shared default instance, filled lazily by getDefaultGson. It is public and non-final, so any
	 * caller can replace it or set it back to null, and a null value makes the next getDefaultGson
	 * call build a fresh one.
	 */
	public static Gson mGson;

	/**
	 * Returns the cached instance, building it with a fixedPrecision of 200 on the first call or
	 * after mGson has been cleared.
	 */
	public static Gson getDefaultGson() {
		if (mGson == null) {
			mGson = getGson(200);
		}
		return mGson;
	}

	/**
	 * Each call creates a new builder and new adapter objects, so instances from separate calls
	 * share no state; fixedPrecision is handed unchanged to the two device function adapters
	 * below.
	 */
	public static Gson getGson(int fixedPrecision) {
		GsonBuilder builder = new GsonBuilder();
		// Gson's registerTypeAdapter binds an adapter to that exact class, so subclasses of Query
		// or Order fall back to default serialization unless they are registered too.
		builder.registerTypeAdapter(CommonQuery.Query.class, new CommonQueryJsonAdapter.QueryAdapter());
		builder.registerTypeAdapter(CommonQuery.Order.class, new CommonQueryJsonAdapter.OrderAdapter());
		// The product and snapshot adapters are the only ones built with fixedPrecision; the share
		// request adapter takes no argument.
		builder.registerTypeAdapter(DeviceApi.ProductVDeviceResponse.class,
						new DeviceFunctionJsonAdapter.ProductVDeviceAdapter(fixedPrecision))
				.registerTypeAdapter(DeviceApi.DeviceSnapshotResponse.Snapshot.class,
						new DeviceFunctionJsonAdapter.DeviceSnapshotAdapter(fixedPrecision))
				.registerTypeAdapter(DeviceApi.ShareDeviceRequest.class, new DeviceFunctionJsonAdapter.ShareDeviceAdapter());
		// One adapter per enum type from XLinkRestfulEnum, each registered for the enum's exact
		// class; an enum that needs custom JSON needs a matching call in this chain before
		// create().
		builder.registerTypeAdapter(XLinkRestfulEnum.DeviceAuthority.class, new ApplicationEnumJsonAdapter.DeviceAuthorityAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.Sort.class, new ApplicationEnumJsonAdapter.SortAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.UserSource.class, new ApplicationEnumJsonAdapter.UserSourceAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.UserStatus.class, new ApplicationEnumJsonAdapter.UserStatusAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.LocalLang.class, new ApplicationEnumJsonAdapter.LocalLangAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.OperateSystem.class, new ApplicationEnumJsonAdapter.OperateSystemAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.MessageType.class, new ApplicationEnumJsonAdapter.MessageTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.MessageInformType.class, new ApplicationEnumJsonAdapter.MessageInformTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.ShareMode.class, new ApplicationEnumJsonAdapter.ShareModeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.ShareStatus.class, new ApplicationEnumJsonAdapter.ShareStatusAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.DeviceSubscribeRole.class,
						new ApplicationEnumJsonAdapter.DeviceSubscribeRoleAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.SubscribeSource.class, new ApplicationEnumJsonAdapter.SubscribeSourceAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.DataPointType.class, new ApplicationEnumJsonAdapter.DataPointTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.CreatorType.class, new ApplicationEnumJsonAdapter.CreatorTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.DataPointSource.class, new ApplicationEnumJsonAdapter.DataPointSourceAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.OwnerType.class, new ApplicationEnumJsonAdapter.OwerTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.NotifyType.class, new ApplicationEnumJsonAdapter.NotifyTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.BroadcastMessageType.class,
						new ApplicationEnumJsonAdapter.BroadcastMessageTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.BroadcastActionType.class,
						new ApplicationEnumJsonAdapter.BroadcastActionTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.OauthVersion.class, new ApplicationEnumJsonAdapter.OauthVersionAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.HomeUserType.class, new ApplicationEnumJsonAdapter.HomeUserTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.InvitationStatus.class, new ApplicationEnumJsonAdapter.InvitationStatusAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.InboxMessageType.class, new ApplicationEnumJsonAdapter.InboxMessageTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.MessageCreatorType.class,
						new ApplicationEnumJsonAdapter.MessageCreatorTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.InvitationType.class, new ApplicationEnumJsonAdapter.InvitationTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.PluginRole.class, new ApplicationEnumJsonAdapter.PluginRoleAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.StatisticFineness.class, new ApplicationEnumJsonAdapter.StatisticFinenessAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.StatisticMode.class, new ApplicationEnumJsonAdapter.StatisticModeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.PushMessageOpenType.class,
						new ApplicationEnumJsonAdapter.PushMessageOpenTypeAdapter())
				.registerTypeAdapter(XLinkRestfulEnum.PushMessageNotifyType.class,
						new ApplicationEnumJsonAdapter.PushMessageNotifyTypeAdapter());
		// The Gson is built only after every registerTypeAdapter call above, so all the adapters are in place before
		// it is returned.
		return builder.create();
	}

}
