/*
 * Carries one home tab's page type, theme color, string value such as a category id, and optional
 * payload.
 */
package com.galvivo.module.home;

import java.io.Serializable;

public class HomePageData implements Serializable {
    public int type;            //页面类型：0发现，1分类，-1专题
    public int mainColor = -1;  //该值表示tab的主题色
    public String value;        //对应不同的值
    public Object data;

    public HomePageData(int type, String value) {
        this.type = type;
        this.value = value;
    }
}
