/*
 * Gson-mapped category entry with an int id, a name, a cover string under "converUrl" and two
 * Short type codes.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class RespCategory {

    /**
     * name : 名字
     * converUrl : 封面
     */
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("converUrl")
    private String converUrl;
    /**
     * Boxed Short, so typePid and typeMid are null when absent, and unboxing them into a short or
     * int then throws NullPointerException.
     */
    @SerializedName("typePid")
    private Short typePid;
    @SerializedName("typeMid")
    private Short typeMid;

    public int getId() {
        return id;
    }

    public Short getTypeMid() {
        return typeMid;
    }

    public Short getTypePid() {
        return typePid;
    }

    public String getName() {
        return name;
    }

    public String getConverUrl() {
        return converUrl;
    }

}
