/*
 * Gson-mapped envelope whose data object holds a list of DramaBean records; data or list is null
 * when its key is missing.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
   接口文档-影片详情
*/
public class RespDrama {

    /**
     * data is a JSON object here, with the records one level further down in DataBean.list.
     */
    @SerializedName("data")
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        @SerializedName("list")
        private List<DramaBean> list;

        public List<DramaBean> getList() {
            return list;
        }
    }

}
