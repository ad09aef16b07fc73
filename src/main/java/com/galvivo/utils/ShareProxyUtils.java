/*
 * Wraps the ShareUtils share calls so that shared text first goes through convertUrl. convertUrl
 * finds the first web URL in the text and asks BirdApiService.getShareUrl for a replacement. It
 * then substitutes the replacement into the text and hands the result to the matching ShareUtils
 * call through an OnConvertListener. When there is no URL or no network, the listener gets the
 * original text at once. A loading dialog covers the request and is hidden on each outcome. File
 * shares without text go straight to ShareUtils.
 */
package com.galvivo.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.galvivo.net.BaseResult;
import com.galvivo.net.OnHttpListener;
import com.galvivo.net.RxTransformer;
import com.galvivo.net.api.BirdApiService;
import com.galvivo.net.data.RespShareUrl;
import com.galvivo.utils.net.NetworkUtils;
import com.galvivo.views.DialogLoading;

import java.io.File;
import java.util.regex.Matcher;

public class ShareProxyUtils {
    /**
     * Set once by getInstance, so later calls ignore their context argument and the first context
     * is kept for dialogs and sharing.
     */
    private static ShareProxyUtils instance;
    private Context context;
    /**
     * Created lazily by showLoading and reused by every later conversion.
     */
    private Dialog loadingDialog;

    public ShareProxyUtils(Context context) {
        this.context = context;
    }

    public static ShareProxyUtils getInstance(Context context) {
        if (instance == null)
            instance = new ShareProxyUtils(context);

        return instance;
    }

    private void shareTextDirect(String text) {
        ShareUtils.getInstance(context).shareText(text);
    }

    public void shareText(String text) {
        convertUrl(text, this::shareTextDirect);
    }

    public void shareFile(File file) {
        ShareUtils.getInstance(context).shareFile(file);
    }

    private void shareTextWithTitle(String title, String text) {
        ShareUtils.getInstance(context).shareTextWithTitle(title, text);
    }

    public void shareConvertedTextWithTitle(String title, String text) {
        // Only the title is converted; the converted string becomes the title and text is passed
        // on unchanged.
        convertUrl(title, text1 -> shareTextWithTitle(text1, text));
    }

    private void shareDirectToPlatformOne(String text) {
        ShareUtils.getInstance(context).shareToPlatformOne(text);
    }

    public void shareToPlatformOne(String text) {
        convertUrl(text, this::shareDirectToPlatformOne);
    }

    public void shareFileToPlatformOne(File file) {
        ShareUtils.getInstance(context).shareFileToPlatformOne(file);
    }

    private void shareDirectToPlatformTwo(String text) {
        ShareUtils.getInstance(context).shareToPlatformTwo(text);
    }

    public void shareToPlatformTwo(String text) {
        convertUrl(text, this::shareDirectToPlatformTwo);
    }

    private void shareFileWithTitle(File file, String text) {
        // ShareUtils takes the text before the file, so the arguments are swapped here.
        ShareUtils.getInstance(context).shareFileWithTitle(text, file);
    }

    public void shareConvertedFileWithTitle(String text, File file) {
        // The converted text becomes the title of the file share.
        convertUrl(text, text1 -> shareFileWithTitle(file, text1));
    }

    private void shareFileWithSubject(File file, String text) {
        ShareUtils.getInstance(context).shareFileWithSubject(text, file);
    }

    public void shareConvertedFileWithSubject(String title, File file) {
        convertUrl(title, text1 -> shareFileWithSubject(file, text1));
    }

    private void shareDirectToPlatformThree(String text) {
        ShareUtils.getInstance(context).shareToPlatformThree(text);
    }

    public void shareToPlatformThree(String text) {
        convertUrl(text, this::shareDirectToPlatformThree);
    }

    public void shareFileToPlatformTwo(File file) {
        ShareUtils.getInstance(context).shareFileToPlatformTwo(file);
    }

    public static void shareWithChooser(Context context, String text) {
        // Static, so it uses the context passed in rather than the stored one.
        ShareUtils.getInstance(context).shareWithChooser(context, text);
    }

    public void showLoading() {
        if (loadingDialog == null)
            loadingDialog = new DialogLoading(context);

        // The dialog is shown only when its owner activity is known and not finishing; otherwise
        // the request still runs without a dialog.
        if (!loadingDialog.isShowing()) {
            if (loadingDialog.getOwnerActivity() != null &&
                    !loadingDialog.getOwnerActivity().isFinishing())
                loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    public String extractUrl(String text) {
        if (!TextUtils.isEmpty(text)) {
            Matcher matcher = Patterns.WEB_URL.matcher(text);
            if (matcher.find())
                return matcher.group();
        }
        return null;
    }

    public void convertUrl(String text, OnConvertListener listener) {
        String extractedUrl = extractUrl(text);
        // Here the listener runs synchronously with the original text, and hideLoading closes any
        // dialog still showing from an earlier call.
        if (TextUtils.isEmpty(extractedUrl) || !NetworkUtils.isNetworkAvailable(context)) {
            hideLoading();
            listener.onFinished(text);
            return;
        }

        showLoading();
        BirdApiService.getInstance()
                .getShareUrl(extractedUrl)
                .compose(RxTransformer.DEFAULT)
                .subscribe(new OnHttpListener<BaseResult<RespShareUrl>>() {
                    @Override
                    public void onSuccess(BaseResult<RespShareUrl> result) throws Throwable {
                        hideLoading();
                        // A result counts as valid only with code 200 and a non-empty url;
                        // anything else is thrown as an exception.
                        if (result != null && result.getCode() == 200 && result.getData() != null
                                && !TextUtils.isEmpty(result.getData().getUrl())) {
                            RespShareUrl respData = result.getData();
                            listener.onFinished(text.replace(extractedUrl, respData.getUrl()));
                        } else {
                            throw new Exception("服务器错误");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the listener still receives the original text, so the share
                        // goes ahead unconverted.
                        super.onError(e);
                        hideLoading();
                        listener.onFinished(text);
                    }
                });
    }

    /**
     * The callback receives the whole text to share, not just the URL.
     */
    public interface OnConvertListener {
        void onFinished(String url);
    }
}
