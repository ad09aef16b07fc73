package com.galvivo.net.api;

import com.galvivo.net.IBaseApiClient;

/**
 * The BirdApi client; each static getter (callers use several names) gives the API proxy.
 */
public class BirdApiService extends IBaseApiClient<BirdApi, BirdApi, BirdApi> {

    private BirdApiService() {
    }

    private static class SingleHolder {
        static BirdApiService instance = new BirdApiService();
    }

    public static BirdApi getApi() {
        return SingleHolder.instance.getDefaultApi();
    }

    public static BirdApi getInstance() {
        return getApi();
    }

    public static BirdApi getBirdApi() {
        return getApi();
    }

    public static BirdApi getService() {
        return getApi();
    }

    public static BirdApi get() {
        return getApi();
    }
}
