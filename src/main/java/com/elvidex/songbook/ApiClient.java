/*
 * Builds Retrofit service proxies for one JSON API. The base URL comes from the songbook.api.url
 * system property and is read once, when the class loads. Each createService call reuses the
 * static OkHttp and Retrofit builders: it resets their interceptors, adds body-level logging and a
 * header interceptor, then builds a fresh client and Retrofit instance.
 */
package com.elvidex.songbook;

import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    /**
     * Sent as the V header, and only on requests that also carry a token.
     */
    private static String apiVersion = String.valueOf(17);

    /**
     * Every createService call changes this shared builder. build() copies the interceptor list,
     * so services created earlier keep their own headers after a later call clears it.
     */
    private static OkHttpClient.Builder httpClient =
            new OkHttpClient().newBuilder()
                    .retryOnConnectionFailure(true)
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .cache(ApplicationContext.getHttpCache());
    private static Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder()
                    .baseUrl(System.getProperty("songbook.api.url", "http://203.0.113.10/"))
                    .addConverterFactory(GsonConverterFactory.create());



    private static HttpLoggingInterceptor logging = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);

    public static <S> S createService( Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    public static <S> S createService( Class<S> serviceClass, final String token) {
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Clearing first keeps interceptors from piling up across calls. Without it, each call
        // would add another logging and header interceptor to the shared builder.
        httpClient.interceptors().clear();
        httpClient.addInterceptor(logging);
        httpClient.interceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();

                // Request customization: add request headers

                Request.Builder requestBuilder = original.newBuilder()
                        .header("content-type", "application/x-www-form-urlencoded")
                        .method(original.method(), original.body());

                // With a null token neither header is sent, so createService(Class) yields
                // services without authorization. The content-type header is set on every request
                // either way.
                if (token != null) {
                    requestBuilder.header("Authorization", "Token " + token);
                    requestBuilder.header("V", apiVersion);
                }

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });
        OkHttpClient client = httpClient.build();
        Retrofit retrofit = retrofitBuilder.client(client).build();
        return retrofit.create(serviceClass);
    }
}
