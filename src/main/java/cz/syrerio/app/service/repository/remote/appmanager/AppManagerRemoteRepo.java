/*
 * Gives callers the app manager server calls without touching Retrofit. Each method passes its
 * arguments through unchanged and returns the API's Observable as is. Threading, error handling
 * and unwrapping the ApiResponse are therefore all left to the caller.
 */
package cz.syrerio.app.service.repository.remote.appmanager;

import cz.syrerio.app.service.model.ApiResponse;
import cz.syrerio.app.service.model.appdata.AppData;
import cz.syrerio.app.service.model.info.Info;
import cz.syrerio.app.service.model.vouchers.VoucherUse;
import cz.syrerio.app.service.model.vouchers.Vouchers;
import cz.syrerio.app.service.repository.remote.ApiClient;

import io.reactivex.Observable;

/**
 * Calls of the app manager server.
 */
public class AppManagerRemoteRepo {

    /**
     * Built once per repo instance from ApiClient's Retrofit client, so its base URL and
     * converters are the ones that client was configured with.
     */
    private final AppManagerApi mAppManagerApi;

    public AppManagerRemoteRepo() {
        mAppManagerApi = ApiClient.getClient().create(AppManagerApi.class);
    }

    public Observable<ApiResponse<AppData>> getAppData(int appCode, String loggedIn) {
        return mAppManagerApi.getAppData(appCode, loggedIn);
    }

    public Observable<ApiResponse<Info>> addNewAppInstall(int appCode) {
        return mAppManagerApi.addNewAppInstall(appCode);
    }

    public Observable<ApiResponse<Vouchers>> getVouchers(int appCode) {
        return mAppManagerApi.getVouchers(appCode);
    }

    public Observable<ApiResponse<VoucherUse>> useVoucher(int voucherId, String confirmCode) {
        return mAppManagerApi.useVoucher(voucherId, confirmCode);
    }

    public Observable<ApiResponse<Info>> sendAppForm(int sectionId, String formText) {
        return mAppManagerApi.sendAppForm(sectionId, formText);
    }
}
