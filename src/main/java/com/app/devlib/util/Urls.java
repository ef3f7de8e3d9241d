package com.app.devlib.util;

/**
 * Endpoint addresses, built once as string constants from the two base hosts below.
 */
public class Urls {
    /**
     * Base for most constants. It ends with a slash, and each path is appended to it as written,
     * so the path's own leading character decides the separator. The system property url_server
     * points it elsewhere.
     */
    public static final String url_server = System.getProperty("url_server", "https://portal.hvac-cloud.example/");

    public static final String account_login = url_server + "system/passport/login";//登录接口
    public static final String refresh_token = url_server + "passport/refreshToken";//刷新用户token
    public static final String user_info = url_server + "system/user/profile";//查询用户信息
    public static final String app_version = url_server + "system/launch/appVersion";//获取app 版本

    public static final String app_launch = url_server + "system/launch/appConfig";//请求开机启动页面配置信息
    public static final String app_questions = url_server + "content/question";//请求反馈问题列表

    public static final String sms = url_server + "sms/getSms";//发送短信接口
    public static final String find_password = url_server + "passport/getbackPwd";//忘记密码/找回密码
    /**
     * Same URL as find_password: both constants point at the one getbackPwd endpoint.
     */
    public static final String forget_password = url_server + "passport/getbackPwd";

    public static final String box_list = url_server + "system/home/listEdge";//盒子列表
    public static final String system_info = url_server + "system/home/systemInfo";//系统信息
    public static final String home_info = url_server + "home/getInfo";

    public static final String room_info = url_server + "system/smartHome/getInfo";//房间设备信息

    public static final String energy_monitor = url_server + "system/home/getElecRecord";//电量统计
    public static final String elec_history = url_server + "system/home/todayElecLogs";//今日设备电量使用记录
    public static final String area_temp_logs = url_server + "system/smartHome/tempTrend";//区域室内温度统计

    public static final String notice_list = url_server + "system/home/listNotice";//通知消息列表
    public static final String home_weather = url_server + "system/home/cityWeather";

    public static final String exit_login = url_server + "system/passport/loginOut";

    public static final String update_userinfo = url_server + "system/user/edit";//修改用户信息
    public static final String upload_file = url_server + "upload/image";//上传文件
    public static final String update_password = url_server + "system/user/updatePwd";//修改密码
    public static final String update_user_avatar = url_server + "system/user/avatar";//上传用户头像
    public static final String system_state = url_server + "system/home/systemState";//全屋状态
    public static final String page_banner = url_server + "home/getBanners";//首页guanggao

    public static final String upload_image = url_server + "system/app/upImg";//上传图片

    public static final String upload_startup_history = url_server + "app/postLog";//上传应用程序日志


    /**
     * Each of these writes a single property under system/writeProperties. They are separate from
     * the system/business change calls further down.
     */
    public static final String set_temp = url_server + "system/writeProperties/tempSet";//设置目标温度
    public static final String set_mode = url_server + "system/writeProperties/modeSet";//设置模式
    public static final String set_power = url_server + "system/writeProperties/powerSet";//设置电源
    public static final String set_windspeed = url_server + "system/writeProperties/windSpeedSet";//设置风速

    public static final String commit_feedback = url_server + "system/app/feedback";//提交问题反馈
    public static final String device_iot_info = url_server + "system/smartHome/getSkeleton";//设备属性信息
    public static final String device_commands = url_server + "system/smartHome/commands";//设备指令
    public static final String device_status = url_server + "system/smartHome/getStatus";//设备状态信息

    public static final String area_group_list = url_server + "system/smartHome/deviceGroups";//空调场景列表
    public static final String change_scene = url_server + "system/business/changeScene";//切换时间模式
    public static final String change_system_switch = url_server + "system/business/changeSwitch";//切换环控开关
    public static final String change_mode = url_server + "system/business/changeMode";//切换模式
    public static final String change_wind_speed = url_server + "system/business/changeWindSpeed";//切换风速

    /**
     * Second host. Only change_control is built on it; every other constant uses url_server.
     * MqttBiz connects to its host. The system property url_mqtt_server points it elsewhere.
     */
    public static final String url_mqtt_server = System.getProperty("url_mqtt_server", "https://broker.device-relay.example/api/");

    /**
     * Resolves to url_mqtt_server plus "publish/control", not to the portal host.
     */
    public static final String change_control = url_mqtt_server + "publish/control";
}
