/*
 * Gson-mapped check-in settings loaded from GlobalConfig under "config.main.sign": four top-level
 * strings plus a list of CldListBean entries. Each entry holds five strings: a URL, a title, a
 * description, and a button's URL and text. The getters only read, so nothing in this class
 * changes a loaded instance.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

/*
    接口文档-个人中心签到配置
*/
public class ConfigSignModel {

    /**
     * imgUrl and img come from separate JSON keys into separate fields, and getImgUrl and getImg
     * return them independently.
     */
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("img")
    private String img;
    @SerializedName("msg")
    private String msg;
    @SerializedName("btnTxt")
    private String btnTxt;
    @SerializedName("cldList")
    private List<CldListBean> cldList;

    /**
     * Passes null as getConfig's third argument; cldList is null, not empty, when its key is
     * missing.
     */
    public static ConfigSignModel loadConfig() {
        String key = "config.main.sign";
        return GlobalConfig.getInstance().getConfig(key, ConfigSignModel.class, null);
    }

    public String getMsg() {
        return msg;
    }

    public String getBtnTxt() {
        return btnTxt;
    }

    public String getImg() {
        return img;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<CldListBean> getCldList() {
        return cldList;
    }

    /**
     * Every field is a String, so any missing key leaves null rather than an empty string.
     */
    public static class CldListBean {
        @SerializedName("cldUrl")
        private String cldUrl;
        @SerializedName("cldTitle")
        private String cldTitle;
        @SerializedName("cldDes")
        private String cldDes;
        @SerializedName("cldBtnUrl")
        private String cldBtnUrl;
        @SerializedName("cldBtnText")
        private String cldBtnText;

        public String getCldUrl() {
            return cldUrl;
        }

        public String getCldTitle() {
            return cldTitle;
        }

        public String getCldDes() {
            return cldDes;
        }

        public String getCldBtnUrl() {
            return cldBtnUrl;
        }

        public String getCldBtnText() {
            return cldBtnText;
        }

    }

}
