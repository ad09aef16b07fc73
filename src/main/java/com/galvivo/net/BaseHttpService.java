package com.galvivo.net;

import android.net.Uri;

import com.galvivo.net.resp.UploadResp;
import com.galvivo.utils.GlobalApp;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import io.reactivex.Flowable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Multipart uploads to the API host.
 */
public class BaseHttpService extends IBaseApiClient<BaseHttpService.Api, BaseHttpService.Api, BaseHttpService.Api> {

    public interface Api {
        @Multipart
        @POST("api/upload/image")
        Flowable<UploadResp> uploadImage(@Part MultipartBody.Part file);
    }

    private static class SingleHolder {
        static BaseHttpService instance = new BaseHttpService();
    }

    /**
     * Reads the image behind uri and posts it as the part "file"; the listener gets the stored URLs.
     */
    public static void uploadImage(final Uri uri, OnHttpListener<UploadResp> listener) {
        Flowable.fromCallable(() -> {
            byte[] bytes;
            try (InputStream in = GlobalApp.getContext().getContentResolver().openInputStream(uri)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                bytes = out.toByteArray();
            }
            String name = uri.getLastPathSegment() == null ? "image.jpg" : uri.getLastPathSegment();
            return MultipartBody.Part.createFormData("file", name,
                    RequestBody.create(MediaType.parse("image/*"), bytes));
        }).flatMap(part -> SingleHolder.instance.getDefaultApi().uploadImage(part))
                .compose(RxTransformer.DEFAULT)
                .subscribe(listener);
    }
}
