/*
 * A singleton giving access to the danmu DataApi through IBaseApiClient's default API.
 */
package com.galvivo.danmu.net;

import com.galvivo.net.IBaseApiClient;

public class DanmuApiService extends IBaseApiClient<DataApi, DataApi, DataApi> {

    private DanmuApiService() {

    }

    public static DanmuApiService getInstance() {
        // Reading SingleHolder.instance loads the holder class, whose initializer already builds
        // the instance. The synchronized branch therefore runs only if that field is found null.
        if (SingleHolder.instance == null) {
            synchronized (IBaseApiClient.class) {
                if (SingleHolder.instance == null) {
                    SingleHolder.instance = new DanmuApiService();
                }
            }
        }
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        static DanmuApiService instance = new DanmuApiService();
    }

    public static DataApi getApi() {
        return DanmuApiService.getInstance()
                .getDefaultApi();
    }
}
