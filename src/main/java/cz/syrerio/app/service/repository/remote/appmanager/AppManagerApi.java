/*
 * Declares the app manager server routes as a Retrofit interface, each returning an RxJava
 * Observable of an ApiResponse around its model. AppManagerRemoteRepo gets an implementation from
 * the shared Retrofit client and forwards its calls to it.
 */
package cz.syrerio.app.service.repository.remote.appmanager;

import cz.syrerio.app.service.model.ApiResponse;
import cz.syrerio.app.service.model.appdata.AppData;
import cz.syrerio.app.service.model.info.Info;
import cz.syrerio.app.service.model.vouchers.VoucherUse;
import cz.syrerio.app.service.model.vouchers.Vouchers;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Routes of the app manager server.
 */
public interface AppManagerApi {

    /**
     * The int fills the appCode path segment and loggedIn goes out as a query parameter; Retrofit
     * leaves out a query parameter whose value is null.
     */
    @GET("api/apps/{appCode}")
    Observable<ApiResponse<AppData>> getAppData(@Path("appCode") int appCode, @Query("loggedIn") String loggedIn);

    @POST("api/apps/{appCode}/installs")
    Observable<ApiResponse<Info>> addNewAppInstall(@Path("appCode") int appCode);

    @GET("api/apps/{appCode}/vouchers")
    Observable<ApiResponse<Vouchers>> getVouchers(@Path("appCode") int appCode);

    /**
     * FormUrlEncoded sends the Field values, here confirmCode, as a form body rather than in the
     * URL.
     */
    @FormUrlEncoded
    @POST("api/vouchers/{voucherId}/use")
    Observable<ApiResponse<VoucherUse>> useVoucher(@Path("voucherId") int voucherId, @Field("confirmCode") String confirmCode);

    @FormUrlEncoded
    @POST("api/sections/{sectionId}/forms")
    Observable<ApiResponse<Info>> sendAppForm(@Path("sectionId") int sectionId, @Field("text") String formText);
}
