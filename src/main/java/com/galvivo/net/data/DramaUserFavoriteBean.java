/*
 * Gson-mapped favorite record carrying only an int id, which is 0 when the key is absent.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

public class DramaUserFavoriteBean {

    @SerializedName("id")
    private int id;

    public int getId() {
        return id;
    }
}
