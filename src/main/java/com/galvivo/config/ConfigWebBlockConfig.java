/*
 * Holds two string lists, urls and ids, which Gson fills from the global config entry
 * config.web.blocks.config. load returns whatever GlobalConfig gives for that key, with null
 * passed as the default.
 */
package com.galvivo.config;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

import java.util.List;

public class ConfigWebBlockConfig {

  @SerializedName("urls")
  private List<String> urls;

  @SerializedName("ids")
  private List<String> ids;


  public List<String> getUrls() {
    return urls;
  }

  public List<String> getIds() {
    return ids;
  }

  public static ConfigWebBlockConfig load() {
    return (ConfigWebBlockConfig) GlobalConfig.getInstance()
      .getConfig("config.web.blocks.config", ConfigWebBlockConfig.class, null);
  }
}
