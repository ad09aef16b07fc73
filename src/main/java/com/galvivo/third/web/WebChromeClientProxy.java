/*
 * Forwards title and progress changes to an optional IWebChromeClientListener, pushes progress to
 * the HiveWebView as a fraction, and routes page console messages to DLog by level. It also runs
 * the file chooser. The legacy openFileChooser overloads store a single-Uri callback, while
 * onShowFileChooser stores a Uri[] callback, and both launch ACTION_GET_CONTENT with request code
 * 10000. The result must come back through handleActivityResult, which completes whichever
 * callback is pending and clears it.
 */
package com.galvivo.third.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvivo.utils.debug.DLog;
import com.galvivo.utils.utils.IntentUtils;

public class WebChromeClientProxy extends WebChromeClient {

    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filePathsCallback;
    private HiveWebView webView;
    private IWebChromeClientListener listener;

    public WebChromeClientProxy(HiveWebView webView) {
        this.webView = webView;
    }

    public void setListener(IWebChromeClientListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) {
            listener.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage cm) {
        // Console levels map to DLog levels: TIP to verbose, DEBUG to debug, LOG to info, WARNING
        // to warn, ERROR to error.
        switch (cm.messageLevel()) {
            case TIP:
                DLog.verbose("WebView", cm.message());
                break;
            case DEBUG:
                DLog.debug("WebView", cm.message());
                break;
            case LOG:
                DLog.info("WebView", cm.message());
                break;
            case WARNING:
                DLog.warn("WebView", cm.message());
                break;
            case ERROR:
                DLog.error("WebView", cm.message());
                break;
            default:
                break;
        }
        return super.onConsoleMessage(cm);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Converts the 0 to 100 value into a fraction, e.g. 45 becomes 0.45f.
        asHiveWebView(view).setLoadProgress(newProgress / 100f);
        if (listener != null) {
            listener.onProgressChanged(view, newProgress);
        }
    }

    private HiveWebView asHiveWebView(WebView view) {
        return view instanceof HiveWebView ? (HiveWebView) view : null;
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        this.fileCallback = uploadMsg;
        launchFileChooser();
    }

    public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
        this.fileCallback = uploadMsg;
        launchFileChooser();
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        this.fileCallback = uploadMsg;
        launchFileChooser();
    }

    @Override
    public boolean onShowFileChooser(
            WebView webView, ValueCallback<Uri[]> filePathCallback,
            WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView the callback will be completed later, here from
        // handleActivityResult.
        this.filePathsCallback = filePathCallback;
        launchFileChooser();
        return true;
    }

    private void launchFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        // Request code 10000 must match the check in handleActivityResult, or the result is
        // ignored.
        IntentUtils.startActivityForResult(webView.getContext(), Intent.createChooser(intent, "Image Chooser"),
                10000);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes, or with no pending callback, are left for other
        // handlers.
        if (requestCode != 10000
                || (fileCallback == null && filePathsCallback == null)) {
            return;
        }

        Uri dataUri = null;
        // On cancel or missing data dataUri stays null, and the single-Uri callback receives null.
        if (data != null && resultCode == Activity.RESULT_OK) {
            dataUri = data.getData();
        }

        // When both callbacks are set, the Uri[] callback takes precedence and the single one
        // stays pending.
        if (filePathsCallback != null) {
            handleMultiFileResult(requestCode, resultCode, data);
        } else if (fileCallback != null) {
            fileCallback.onReceiveValue(dataUri);
            // Cleared so one chooser result is never delivered twice.
            fileCallback = null;
        }
    }

    @TargetApi(21)
    public void handleMultiFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 10000 || filePathsCallback == null) {
            fileCallback.onReceiveValue(null);
            return;
        }

        Uri[] dataUris = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            String dataString = data.getDataString();
            ClipData clipData = data.getClipData();

            if (clipData != null) {
                dataUris = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    dataUris[i] = item.getUri();
                }
            }

            // When both are present the data string wins, e.g. a clip of three items plus a data
            // string yields an array of one Uri.
            if (dataString != null) {
                dataUris = new Uri[]{Uri.parse(dataString)};
            }
        }

        // Receives null when the user cancels or no data comes back.
        filePathsCallback.onReceiveValue(dataUris);
        filePathsCallback = null;
    }
}
