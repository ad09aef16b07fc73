/*
 * Gson-mapped pair of page paths, privacy and agreement, loaded from GlobalConfig under
 * "config.policy.agreement", each with a built-in default.
 */
package com.galvivo.net.data;

import com.google.gson.annotations.SerializedName;
import com.galvivo.global.GlobalConfig;

/*
	接口文档-用户-隐私政策
*/
public class ConfigPolicyAgreement {

	/**
	 * Both defaults are paths without a scheme or host. Gson keeps them when a key is missing,
	 * because it constructs the class through the no-argument constructor.
	 */
	@SerializedName("privacy")
	private String privacy = "/static/agreement_privacy.html";
	@SerializedName("agreement")
	private String agreement = "/static/agreement_user.html";

	public String getPrivacy() {
		return privacy;
	}

	public String getAgreement() {
		return agreement;
	}

	/**
	 * The instance passed as the third argument carries the two default paths.
	 */
	public static ConfigPolicyAgreement loadConfig() {
		ConfigPolicyAgreement obj = new ConfigPolicyAgreement();
		String key = "config.policy.agreement";
		return GlobalConfig.getInstance().getConfig(key, ConfigPolicyAgreement.class, obj);
    }

}
