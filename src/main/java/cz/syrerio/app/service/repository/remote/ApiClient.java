package cz.syrerio.app.service.repository.remote;

import cz.syrerio.app.R;
import cz.syrerio.app.SyrerioApp;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the app manager server, its address is the resource setting api_url.
 */
public class ApiClient {

    private static final String IMAGES_PATH = "images/";

    private static Retrofit sRetrofit;

    public static synchronized Retrofit getClient() {
        if (sRetrofit == null) {
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit;
    }

    /**
     * @param image name of the image
     * @return URL of the image on the server
     */
    public static String getImageUrl(String image) {
        return getBaseUrl() + IMAGES_PATH + image;
    }

    private static String getBaseUrl() {
        return SyrerioApp.getInstance().getString(R.string.api_url);
    }
}
