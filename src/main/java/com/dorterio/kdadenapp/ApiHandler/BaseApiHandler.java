package com.dorterio.kdadenapp.ApiHandler;

import okhttp3.HttpUrl;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit instance that BaseApi is created from.
 */
public class BaseApiHandler {

    /**
     * When this Java system property is set (e.g. http://127.0.0.1:8123), its scheme, host and
     * port take the place of those of every base URL; the URL's path stays.
     */
    public static final String BASE_URL_PROPERTY = "api.base.url";

    public static Retrofit setupBaseApi(String baseUrl) {
        String server = System.getProperty(BASE_URL_PROPERTY);
        if (server != null && !server.isEmpty()) {
            HttpUrl serverUrl = HttpUrl.get(server);
            baseUrl = HttpUrl.get(baseUrl).newBuilder()
                    .scheme(serverUrl.scheme())
                    .host(serverUrl.host())
                    .port(serverUrl.port())
                    .build().toString();
        }
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
