/*
 * Static helpers for finding media and download links in HTML and for labelling them. Links come
 * from two regex passes: one over href attribute values, and one with a bare-link pattern. That
 * pattern is either supplied Base64-encoded through ConfigBtwebSetting or built here. Every
 * candidate goes through validateUrl, which accepts lowercase magnet, thunder and ed2k links by
 * scheme, and http, https and ftp links only when they end in a known media extension.
 * pickColorByHash and getFileTypeLabel derive a display color and a short type label from a
 * string.
 */
package com.galvivo.module.web;

import android.text.TextUtils;
import android.util.Base64;

import com.galvivo.net.data.ConfigBtwebSetting;
import com.galvivo.utils.encrypt.Md5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebUrlTools {

	/**
	 * 根据HTML文本内容，提取href链接
	 *
	 * @param html
	 * @return
	 */
	public static List<String> extractHrefLinks(String html) {
		return extractMatches(html, "href=\"([^\"]*)\"", 1, 0, 0);
	}


	/**
	 * 从网页中提取超链
	 *
	 * @param html
	 * @return
	 */
	public static List<String> extractConfiguredLinks(String html) {
		String patternStr = getConfiguredPattern();
		// A missing or empty configured pattern falls back to the one built here.
		if (TextUtils.isEmpty(patternStr)) {
			patternStr = buildDefaultPattern();
		}
		// Takes the whole match minus one character at each end, the delimiters the built pattern
		// matches around a link; a configured pattern must also match one extra character on each
		// side.
		return extractMatches(html, patternStr, 0, 1, 1);
	}

	/**
	 * 如果后台配置了链接匹配正则，就使用后台配置的匹配正则
	 *
	 * @return
	 */
	private static String getConfiguredPattern() {
		String regex = null;

		ConfigBtwebSetting settings = ConfigBtwebSetting.loadConfig();
		// Only the first entry of the configured regex list is used.
		if(settings != null && settings.getSuperRegex()!= null && settings.getSuperRegex().size() > 0
				&& !TextUtils.isEmpty((CharSequence) settings.getSuperRegex().get(0))) {

			// Decoded bytes become a string in the platform default charset.
			String str = new String(Base64.decode((String) settings.getSuperRegex().get(0), Base64.DEFAULT));
			regex = str;
		}
		return regex;
	}

	public static String buildDefaultPattern() {


		String kCharClass = buildCharClass();
		String kNonWhiteChars = buildNegatedCharClass();
		final String kLink = "http://|https://|ftp://|magnet:|thunder://|ed2k://";

		// build prefix
		StringBuilder sb = new StringBuilder();
		// Each scheme yields one alternative: a delimiter, the scheme, a lazy run of
		// non-delimiters, then a delimiter, all joined with |.
		String[] prefixs = kLink.split("\\|");
		for (int i = 0; i < prefixs.length; i++) {
			sb.append(kCharClass).append(prefixs[i])
					.append(kNonWhiteChars).append(kCharClass);
			if (i != prefixs.length - 1) {
				sb.append("|");
			}
		}

		System.out.printf(sb.toString());
		return sb.toString();
	}

	private static String buildCharClass() {
		StringBuilder sb = new StringBuilder();

		sb.append("[");
		// Split on | gives the delimiters space, quote, <, >, newline, ; and $, each inserted
		// literally into the class.
		final String wspace = " |\"|<|>|\n|;|$";
		String[] spaces = wspace.split("\\|");
		for (String space : spaces) {
			sb.append(space);
		}
		sb.append("]");

		return sb.toString();
	}

	private static String buildNegatedCharClass() {
		StringBuilder sb = new StringBuilder();
		sb.append("([");
		final String wspace = " |\"|<|>|\n|;|$";
		String[] spaces = wspace.split("\\|");
		for (int i = 0; i < spaces.length; i++) {
			// Single & characters are literals in a Java character class, as is each ^ after the
			// first, so the negated class also excludes & and ^; a bare link therefore stops at
			// its first &.
			sb.append("^").append(spaces[i]);
			if (i != spaces.length - 1) {
				sb.append("&");
			}
		}
		sb.append("]*?)");
		return sb.toString();
	}



	/**
	 * 判断url是否合法
	 *
	 * @param url
	 * @return
	 */
	public static int validateUrl(String url) {
		// is available url
		if (url == null || url == "") {
			return -1;
		}

		// check prefix
		String kLink = "http://|https://|ftp://|magnet:|thunder://|ed2k://";
		boolean approved = false;
		String[] prefixs = kLink.split("\\|");
		for (int i = 0; i < prefixs.length; i++) {
			// The scheme test is case-insensitive, but the magnet, thunder and ed2k shortcuts
			// below are not, so MAGNET:... falls through to the extension test.
			approved = url.toLowerCase().startsWith(prefixs[i]);
			if (approved) {
				break;
			}
		}
		if (!approved) {
			return -1;
		}

		if(url.startsWith("magnet")){
			return 0;
		}
		if(url.startsWith("thunder")){
			return 0;
		}
		if(url.startsWith("ed2k")){
			return 0;
		}

		// check extension
		final String kFileExtensions = "mp4|mp3|rmvb|m3u8|torrent|avi|3gp|flv|mkv|swf|m4g|rm|wmv|mov";
		String[] exts = kFileExtensions.split("\\|");
		String suffix;
		for (String ext : exts) {
			suffix = "." + ext;
			if (url.toLowerCase().endsWith(suffix)) {
				return 0;
			}
		}
		// 0 means accepted and -1 rejected; callers test >= 0.
		return -1;
	}


	/**
	 * 根据matchStr正则表达式匹配目标文本str
	 *
	 * @param str
	 * @param matchStr
	 * @param group
	 * @param offsetFront
	 * @param offsetTail
	 * @return
	 */
	public static List<String> extractMatches(String str, String matchStr, int group, int offsetFront, int offsetTail) {
		List<String> results = new ArrayList<>();
		try {
			// Any exception, such as a bad configured regex or a missing group, ends the search
			// and returns the links collected before it.
			Matcher matcher = Pattern.compile(matchStr).matcher(str);
			while (matcher.find()) {
				String s = matcher.group(group);
				s = s.substring(offsetFront, s.length() - offsetTail);
				if(validateUrl(s) >= 0) {
					// 由于磁力链接很多网站都会增加很多无用的字符，所以我们这里做一步处理，将磁力连接后面所有广告都剔除
					if(s.startsWith("magnet")) {
						String[] eds = s.split("&");
						if(s.length() > 0) {
							// Keeps the text before the first &, so magnet:?xt=X&dn=name becomes
							// magnet:?xt=X.
							s = eds[0];
						}
					}
					results.add(s);
				}
			}
		} catch (Exception e) {

		}
		return results;
	}

	private static int colors[] = { 0xffff8936, 0xffff7500, 0xff8b008b, 0xffafdd22, 0xfff00056, 0xffb0e0e6, 0xffffd700, 0xffff4500 };
	public static int pickColorByHash(String value) {

		// Null or empty input gets the first color.
		if(TextUtils.isEmpty(value)) {
			return colors[0];
		}
		// The index is the first byte of the MD5 string taken modulo the 8 colors.
		int index =  (int)Md5Utils.md5(value).getBytes()[0] % colors.length;

		return colors[index];
	}

	public static String getFileTypeLabel(String value) {
		// Endings are tested without a dot and before any scheme prefix, so posts gives TS and a
		// magnet link ending in mp4 gives MP4.
		String ret = new String(value).toLowerCase();
		if(ret.endsWith("mp4")) {
			return "MP4";
		} else if(ret.endsWith("mp3")) {
			return "MP3";
		} else if(ret.endsWith("rmvb")) {
			return "RMB";
		} else if(ret.endsWith("m3u8")) {
			return "M3U";
		} else if(ret.endsWith("torrent")) {
			return "BT";
		} else if(ret.endsWith("avi")) {
			return "AVI";
		} else if(ret.endsWith("3gp")) {
			return "3GP";
		} else if(ret.endsWith("flv")) {
			return "FLV";
		} else if(ret.endsWith("ts")) {
			return "TS";
		} else if(ret.endsWith("mkv")) {
			return "MKV";
		} else if(ret.endsWith("swf")) {
			return "SWF";
		} else if(ret.endsWith("rm")) {
			return "RM";
		} else if(ret.endsWith("wmv")) {
			return "WMV";
		} else if(ret.endsWith("mov")) {
			return "MOV";
		}

		if(ret.startsWith("thunder")){
			return "TD";
		}
		if(ret.startsWith("magnet")){
			return "MG";
		}
		if(ret.startsWith("ed2k")){
			return "ED";
		}
		if(ret.startsWith("ftp")){
			return "FTP";
		}

		// A dash when no ending or prefix matches.
		return "-";
	}
}
