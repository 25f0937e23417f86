package com.elvidex.songbook;

import c.ab;
import c.t;
import c.w;
import c.z;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {
    private static String apiVersion = String.valueOf(17);

    private static w.a_2 httpClient =
            new w().x()
                    .a(true)
                    .a(20, TimeUnit.SECONDS)
                    .a(ApplicationContext.getHttpCache());
    private static Retrofit.Builder retrofitBuilder =
            new Retrofit.Builder()
                    .baseUrl("http://203.0.113.10/")
                    .addConverterFactory(GsonConverterFactory.create());



    private static c.b.a_2 logging = new c.b.a_2().a(c.b.a_2.a_3.BODY);

    public static <S> S createService( Class<S> serviceClass) {
        return createService(serviceClass, null);
    }

    public static <S> S createService( Class<S> serviceClass, final String token) {
        logging.a(c.b.a_2.a_3.BODY);
        httpClient.a().clear();
        httpClient.a(logging);
        httpClient.a().add(new t() {
            @Override
            public ab a(a_2 chain) throws IOException {
                z original = chain.a();

                // Request customization: add request headers

                z.a_2 requestBuilder = original.e()
                        .a("content-type", "application/x-www-form-urlencoded")
                        .a(original.b(), original.d());

                if (token != null) {
                    requestBuilder.a("Authorization", "Token " + token);
                    requestBuilder.a("V", apiVersion);
                }

                z request = requestBuilder.a();
                return chain.a(request);
            }
        });
        w client = httpClient.b();
        Retrofit retrofit = retrofitBuilder.client(client).build();
        return retrofit.create(serviceClass);
    }
}
