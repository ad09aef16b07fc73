/*
 * Singleton that exposes the shared UserApi through IBaseApiClient. The static getUserApi goes
 * through getInstance and returns the base client's default API.
 */
package com.galvivo.user.net;

import com.galvivo.net.IBaseApiClient;

public class UserApiService extends IBaseApiClient<UserApi, UserApi, UserApi> {

    private UserApiService() {}

    private static class SingleHolder {
        /**
         * The holder class is initialised on the first call to getInstance, so the instance is
         * created lazily under the JVM's class-initialisation lock.
         */
        static UserApiService instance = new UserApiService();
    }

    public static UserApiService getInstance() {
        if (SingleHolder.instance == null) {
            synchronized (IBaseApiClient.class) {
                if (SingleHolder.instance == null) {
                    SingleHolder.instance = new UserApiService();
                }
            }
        }
        return SingleHolder.instance;
    }

    public static  UserApi getUserApi() {
        return UserApiService.getInstance().getDefaultApi();
    }

}
