/*
 * Keys for values stored through SPTools, plus a few mutable global switches. Renaming a key makes
 * the values already stored under the old name unreachable.
 */
package com.galvivo.utils;

public class SPConst {

	// 分类信息
	public static String roomCategoryCacheKey = "room_category_cache";
	// 分类信息
	public static String categoryCacheKey = "category_cache";
	// 用户帐号
	public static String userAccountCacheKey = "user_input_user_account_cache";
	public static String userNameCacheKey = "user_input_user_name_cache";

	// 邀请码
	public static String inviteCodeKey = "user_invite_code";

	public static String vipMovieLimitKey = "vip_movie_limit_count";//限制的影片数量

	public static String signFlagKey = "user_sign_flag";
	public static String signPointsKey = "user_sign_points";
	public static Boolean enableFlagA = false;
	public static Boolean enableFlagB = false;
	public static Boolean enableFlagC = true;
	// 使用迅雷(BT)下载与解析
	public static Boolean thunderEnabled = true;



}
