package com.tellatro.toursgo.data.remote;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Lazily built Retrofit services that share one OkHttp client, so the connection pool and timeouts
 * are common to all three.
 */
public final class RetrofitClient {

    private static final String ROUTES_BASE = "https://routes.googleapis.com/";
    private static final String MAPS_BASE = "https://maps.googleapis.com/";
    private static final String ORS_BASE = "https://api.openrouteservice.org/";

    /**
     * A route response may take up to 45 s to read; connecting and writing fail after 20 s.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    private static volatile RoutesApiService routesApi;
    private static volatile DirectionsApiService directionsApi;
    private static volatile OrsApiService orsApi;

    private RetrofitClient() {}

    /**
     * Double-checked locking. volatile publishes the built service to other threads, and the
     * second null check inside the lock keeps two threads from building it twice.
     */
    public static RoutesApiService routesApi() {
        if (routesApi == null) {
            synchronized (RetrofitClient.class) {
                if (routesApi == null) {
                    routesApi = new Retrofit.Builder()
                            .baseUrl(ROUTES_BASE)
                            .client(HTTP)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(RoutesApiService.class);
                }
            }
        }
        return routesApi;
    }

    public static DirectionsApiService directionsApi() {
        if (directionsApi == null) {
            synchronized (RetrofitClient.class) {
                if (directionsApi == null) {
                    directionsApi = new Retrofit.Builder()
                            .baseUrl(MAPS_BASE)
                            .client(HTTP)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(DirectionsApiService.class);
                }
            }
        }
        return directionsApi;
    }

    public static OrsApiService orsApi() {
        if (orsApi == null) {
            synchronized (RetrofitClient.class) {
                if (orsApi == null) {
                    orsApi = new Retrofit.Builder()
                            .baseUrl(ORS_BASE)
                            .client(HTTP)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(OrsApiService.class);
                }
            }
        }
        return orsApi;
    }
}
