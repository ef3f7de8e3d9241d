package com.app.devlib.models;

/**
 * Whole-house state of a box, as the change_* calls of Urls set it.
 */
public class SystemStateBean {
    public int scene;//时间模式
    public int systemSwitch;//环控开关
    public int mode;//模式
    public int windSpeed;//风速
}
