/*
 * Gson-mapped recommended search words, held as a list of string lists; there is no loader here.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/*
   接口文档-系统-搜索词推荐配置
*/
public class ConfigSearchWord {

    /**
     * Two levels deep: each outer element is itself a JSON array of strings, and either level may
     * be null.
     */
    @SerializedName("words")
    private List<List<String>> words;

    public List<List<String>> getWords() {
        return words;
    }

}
