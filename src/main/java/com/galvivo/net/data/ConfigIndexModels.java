/*
 * Gson-mapped list of tag entries, each pairing a name and a cover from the JSON with three fields
 * the caller can set. There is no loader, so whoever parses it supplies the JSON.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
   接口文档-首页个人中心 我的订阅分类配置
   <我的订阅-分类列表>
*/
public class ConfigIndexModels {

    @SerializedName("list")
    private List<TagListBean> list;

    public List<TagListBean> getList() {
        return list;
    }

    public static class TagListBean {
        @SerializedName("name")
        private String name;
        @SerializedName("cover")
        private String cover;
        private int index;
        private int sort = 0;
        private boolean selected = false;

        public boolean getSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public String getName() {
            return name;
        }

        /**
         * name has a setter while cover does not, so only the name can be rewritten after parsing.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }
    }

}
