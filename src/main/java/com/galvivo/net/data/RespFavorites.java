/*
 * Gson-mapped favorites response: an int code and a list of DataBean entries. Each entry describes
 * one favorited title with an id, a vodId, a name, a cover, rating figures, a year, an area, an
 * actor and a type. The getters only read, so nothing in this class changes a parsed entry.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RespFavorites {

    @SerializedName("code")
    private int code;
    /**
     * data is a JSON array here, unlike RespDrama, where data is an object wrapping a list.
     */
    @SerializedName("data")
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * vodId : 影视id
         * vodName : 影视名字
         * coverUrl : 封面
         * stars : 影视评分
         * starsCount : 评分人数
         * year : 年份
         * area : 地区
         * actor : 演员
         */
        @SerializedName("id")
        private int id;
        /**
         * Read from "vodId", a key separate from "id"; both are ints and read 0 when absent.
         */
        @SerializedName("vodId")
        private int vodId;
        @SerializedName("vodName")
        private String vodName;
        @SerializedName("coverUrl")
        private String coverUrl;
        /**
         * stars is a float and starsCount an int, the same types as the matching fields in
         * DramaBean.
         */
        @SerializedName("stars")
        private float stars;
        @SerializedName("starsCount")
        private int starsCount;
        @SerializedName("year")
        private int year;
        @SerializedName("area")
        private String area;
        @SerializedName("actor")
        private String actor;
        /**
         * type is a primitive int, so an entry without "type" reads as 0.
         */
        @SerializedName("type")
        private int type;

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public int getVodId() {
            return vodId;
        }

        public String getVodName() {
            return vodName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public float getStars() {
            return stars;
        }

        public int getYear() {
            return year;
        }

        public int getStarsCount() {
            return starsCount;
        }

        public String getArea() {
            return area;
        }

        public String getActor() {
            return actor;
        }

    }
}
