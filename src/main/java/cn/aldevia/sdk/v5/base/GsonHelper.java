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
	 * Public and writable. Whatever is stored here is what getDefaultGson returns.
	 */
	public static Gson mGson;

	/**
	 * Built once with precision 200 and reused afterwards. The null check is not synchronized.
	 */
	public static Gson getDefaultGson() {
		if (mGson == null) {
			// Every later call gets this same instance, with precision 200, whatever precision
			// other callers use.
			mGson = getGson(200);
		}
		return mGson;
	}

	/**
	 * Each call builds a fresh Gson, and nothing is cached. fixedPrecision reaches only the
	 * ProductVDeviceResponse and Snapshot adapters. All other adapters are built without it.
	 */
	public static Gson getGson(int fixedPrecision) {
		GsonBuilder builder = new GsonBuilder();
		builder.k(CommonQuery.Query.class, new CommonQueryJsonAdapter.QueryAdapter());
		builder.k(CommonQuery.Order.class, new CommonQueryJsonAdapter.OrderAdapter());
		// Only these two adapters are built with fixedPrecision. ShareDeviceRequest's adapter
		// takes no argument.
		builder.k(DeviceApi.ProductVDeviceResponse.class,
						new DeviceFunctionJsonAdapter.ProductVDeviceAdapter(fixedPrecision))
				.k(DeviceApi.DeviceSnapshotResponse.Snapshot.class,
						new DeviceFunctionJsonAdapter.DeviceSnapshotAdapter(fixedPrecision))
				.k(DeviceApi.ShareDeviceRequest.class, new DeviceFunctionJsonAdapter.ShareDeviceAdapter());
		// One adapter instance per restful enum type, each paired with the adapter of the matching
		// name. OwnerType pairs with OwerTypeAdapter as named.
		builder.k(XLinkRestfulEnum.DeviceAuthority.class, new ApplicationEnumJsonAdapter.DeviceAuthorityAdapter())
				.k(XLinkRestfulEnum.Sort.class, new ApplicationEnumJsonAdapter.SortAdapter())
				.k(XLinkRestfulEnum.UserSource.class, new ApplicationEnumJsonAdapter.UserSourceAdapter())
				.k(XLinkRestfulEnum.UserStatus.class, new ApplicationEnumJsonAdapter.UserStatusAdapter())
				.k(XLinkRestfulEnum.LocalLang.class, new ApplicationEnumJsonAdapter.LocalLangAdapter())
				.k(XLinkRestfulEnum.OperateSystem.class, new ApplicationEnumJsonAdapter.OperateSystemAdapter())
				.k(XLinkRestfulEnum.MessageType.class, new ApplicationEnumJsonAdapter.MessageTypeAdapter())
				.k(XLinkRestfulEnum.MessageInformType.class, new ApplicationEnumJsonAdapter.MessageInformTypeAdapter())
				.k(XLinkRestfulEnum.ShareMode.class, new ApplicationEnumJsonAdapter.ShareModeAdapter())
				.k(XLinkRestfulEnum.ShareStatus.class, new ApplicationEnumJsonAdapter.ShareStatusAdapter())
				.k(XLinkRestfulEnum.DeviceSubscribeRole.class,
						new ApplicationEnumJsonAdapter.DeviceSubscribeRoleAdapter())
				.k(XLinkRestfulEnum.SubscribeSource.class, new ApplicationEnumJsonAdapter.SubscribeSourceAdapter())
				.k(XLinkRestfulEnum.DataPointType.class, new ApplicationEnumJsonAdapter.DataPointTypeAdapter())
				.k(XLinkRestfulEnum.CreatorType.class, new ApplicationEnumJsonAdapter.CreatorTypeAdapter())
				.k(XLinkRestfulEnum.DataPointSource.class, new ApplicationEnumJsonAdapter.DataPointSourceAdapter())
				.k(XLinkRestfulEnum.OwnerType.class, new ApplicationEnumJsonAdapter.OwerTypeAdapter())
				.k(XLinkRestfulEnum.NotifyType.class, new ApplicationEnumJsonAdapter.NotifyTypeAdapter())
				.k(XLinkRestfulEnum.BroadcastMessageType.class,
						new ApplicationEnumJsonAdapter.BroadcastMessageTypeAdapter())
				.k(XLinkRestfulEnum.BroadcastActionType.class,
						new ApplicationEnumJsonAdapter.BroadcastActionTypeAdapter())
				.k(XLinkRestfulEnum.OauthVersion.class, new ApplicationEnumJsonAdapter.OauthVersionAdapter())
				.k(XLinkRestfulEnum.HomeUserType.class, new ApplicationEnumJsonAdapter.HomeUserTypeAdapter())
				.k(XLinkRestfulEnum.InvitationStatus.class, new ApplicationEnumJsonAdapter.InvitationStatusAdapter())
				.k(XLinkRestfulEnum.InboxMessageType.class, new ApplicationEnumJsonAdapter.InboxMessageTypeAdapter())
				.k(XLinkRestfulEnum.MessageCreatorType.class,
						new ApplicationEnumJsonAdapter.MessageCreatorTypeAdapter())
				.k(XLinkRestfulEnum.InvitationType.class, new ApplicationEnumJsonAdapter.InvitationTypeAdapter())
				.k(XLinkRestfulEnum.PluginRole.class, new ApplicationEnumJsonAdapter.PluginRoleAdapter())
				.k(XLinkRestfulEnum.StatisticFineness.class, new ApplicationEnumJsonAdapter.StatisticFinenessAdapter())
				.k(XLinkRestfulEnum.StatisticMode.class, new ApplicationEnumJsonAdapter.StatisticModeAdapter())
				.k(XLinkRestfulEnum.PushMessageOpenType.class,
						new ApplicationEnumJsonAdapter.PushMessageOpenTypeAdapter())
				.k(XLinkRestfulEnum.PushMessageNotifyType.class,
						new ApplicationEnumJsonAdapter.PushMessageNotifyTypeAdapter());
		// The Gson is built only after every k call above, so all the adapters are in place before
		// it is returned.
		return builder.create();
	}

}
