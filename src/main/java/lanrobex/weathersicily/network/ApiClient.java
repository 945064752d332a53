/*
 * Lazily builds one shared Retrofit implementation of WeatherApi, and getApi hands the same
 * instance to every caller. The first call creates an OkHttp client with fixed timeouts and
 * connection retry, then binds it with Gson conversion to the service base URL. Every request
 * passes the timestamp interceptor first and the logging interceptor second.
 */
package lanrobex.weathersicily.network;

import lanrobex.weathersicily.api.WeatherApi;
import lanrobex.weathersicily.core.util.WeatherSicilyRequestUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Singleton for the centralized access to the Network APIs.
 *
 * <p>HTTP logging is disabled and request timestamping is added through a shared interceptor.
 */
public class ApiClient {

    private static final String BASE_URL = "https://meteo-service.example/";

    /**
     * volatile makes other threads see the fully built proxy once the reference is published,
     * which the double-checked locking in getApi relies on.
     */
    private static volatile WeatherApi api;

    private ApiClient() {
        // Prevent instantiation
    }

    public static WeatherApi getApi() {
        if (api == null) {
            synchronized (ApiClient.class) {
                // The second check inside the lock stops two threads that both saw null from
                // building two clients.
                if (api == null) {
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
                    logging.setLevel(HttpLoggingInterceptor.Level.NONE);

                    OkHttpClient client = new OkHttpClient.Builder()
                            .connectTimeout(8, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .callTimeout(20, TimeUnit.SECONDS)
                            .retryOnConnectionFailure(true)
                            .addInterceptor(WeatherSicilyRequestUtils.timestampInterceptor())
                            .addInterceptor(logging)
                            .build();

                    // Retrofit needs the base URL to end with a slash, which this one does, so
                    // relative endpoint paths in WeatherApi resolve beneath it.
                    api = new Retrofit.Builder()
                            .baseUrl(BASE_URL)
                            .client(client)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(WeatherApi.class);
                }
            }
        }
        return api;
    }
}
