package cn.aldevia.restful.api.plugin;

/**
 * The plugin services, each with its own app id and access token.
 */
public enum PluginTypeEnum {
    ENVIRONMENTAL, // 空气质量、天气
    FEEDBACK, // 意见反馈
    OPERATE_MANAGER // 运营管理
}
