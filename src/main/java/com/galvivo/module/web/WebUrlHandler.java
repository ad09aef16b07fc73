/*
 * Collects links to media and downloads found in page HTML, keyed by URL in insertion order. Each
 * entry stores the referer and user agent current at the time it was found. HTML arrives through
 * the JavaScript bridge method processHTML or as a WebView script result via onReceiveValue.
 * Unless the HTML equals the last page handled, extraction runs on a thread pool and each link
 * goes through addUrl. addUrl unwraps links carried in query parameters, validates them, stores
 * new ones and tells the weakly held listener.
 */
package com.galvivo.module.web;

import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.galvivo.plugin.ComponentManager;
import com.galvivo.plugin.provider.IThunderProvider;
import com.galvivo.utils.thread.ThreadPools;
import com.galvivo.utils.utils.UrlUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WebUrlHandler implements ValueCallback {

	/**
	 * Insertion order lets addUrl evict the oldest link first.
	 */
	private LinkedHashMap<String, UrlModel> urlModels = new LinkedHashMap<>();

	/**
	 * referer
	 */
	private String referer;
	/**
	 * user_agent
	 */
	private String userAgent;

	// 防止多次重复的解析同一个html页面
	private String lastHtml;

	private final IThunderProvider thunderProvider;
	/**
	 * Held weakly so this long-lived object does not keep the listener alive; a cleared reference
	 * just skips notification.
	 */
	private WeakReference<OnDetectorListener> listenerRef;

	public interface OnDetectorListener {
		void onUrlDetected(String url, UrlModel model);
	}

	@Override
	public void onReceiveValue(Object value) {
		// The value is cast to String, so a non-string result throws ClassCastException.
		onHtmlReceived((String) value);
	}

	private static WebUrlHandler instance;

	public static WebUrlHandler getInstance() {
		if(instance == null) {
			instance = new WebUrlHandler();
		}
		return instance;
	}


	public WebUrlHandler() {
		// Looked up once; addUrl uses it to derive each link's file name.
		thunderProvider = (IThunderProvider) ComponentManager.getInstance().getProvider(IThunderProvider.class);
	}

	public synchronized boolean addUrl(String url) {
		boolean added = false;
		// Unwrapped first, so the stored key is the inner link when a page URL carried one in a
		// parameter.
		url = pickPlayableUrl(url);
		if(WebUrlTools.validateUrl(url) >= 0 ) {
			if (urlModels.get(url) == null) {
				// Above 100 entries the oldest is dropped before the new one goes in, so the map
				// peaks at 101.
				if(urlModels.size() > 100) {
					// 移除最早加入的链接
					Iterator<Map.Entry<String, UrlModel>> it = urlModels.entrySet().iterator();
					for (; it.hasNext(); ) {
						it.next();
						it.remove();
						break;
					}
				}
				UrlModel model = new UrlModel();
				model.fileName = thunderProvider.getFileName(url);
				// Copies the current referer and user agent; later setter calls do not change
				// models already stored.
				model.referer = referer;
				model.userAgent = userAgent;
				urlModels.put(url, model);
				added = true;

				if (listenerRef != null && listenerRef.get() != null) {
					// Called while holding this object's lock, on the thread that called addUrl,
					// which is a pool thread when coming from processHTML.
					listenerRef.get().onUrlDetected(url, urlModels.get(url));
				}
			}
		}
		return added;
	}


	private String pickPlayableUrl(String url){

		// Returns the first parameter value that passes validateUrl, in the map's iteration order,
		// or the url unchanged when there are no parameters or none passes.
		Map<String,String> map = UrlUtils.getUrlParams(url);
		if(map==null || map.size()==0){
			return url;
		}
		for(Map.Entry<String,String> entry: map.entrySet()){
			if(WebUrlTools.validateUrl(entry.getValue())>=0){
				return entry.getValue();
			}
		}
		return url;
	}

	@JavascriptInterface
	public void processHTML(final String html) {
		try {
			// HTML equal to the last page processed is skipped; repeated links would be ignored by
			// addUrl anyway.
			if(lastHtml == null || !lastHtml.equals(html)) {
				ThreadPools.getInstance().submit(new Runnable() {
					@Override
					public void run() {
						List<String> urls = WebUrlTools.extractHrefLinks(html);
						// Both passes feed one list; a link found by both is stored once because
						// addUrl skips keys it already holds.
						urls.addAll(WebUrlTools.extractConfiguredLinks(html));

						lastHtml = html;

						for (int i = 0; i < urls.size(); i++) {
							addUrl(urls.get(i));
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onHtmlReceived(String html) {
		processHTML(html);
	}

	public synchronized void clear() {
		urlModels.clear();
		// Resetting lastHtml lets the same page be scanned again after clearing.
		lastHtml = null;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	public void setDetectorListener(OnDetectorListener lsnr) {
		listenerRef = new WeakReference<>(lsnr);
	}
}
