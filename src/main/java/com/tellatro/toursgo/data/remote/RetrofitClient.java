/*
 * Holds one shared OkHttpClient and lazily builds Gson-backed Retrofit services for Google Routes,
 * Google Maps (also used for OSRM through absolute URLs) and OpenRouteService. The Routes and Maps
 * services are created once. The ORS service is rebuilt whenever the toursgo.router.url property
 * yields a new base, and osrmBase reads the same property.
 */
package com.tellatro.toursgo.data.remote;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitClient {

    private static final String ROUTES_BASE = "https://routes.googleapis.com/";
    private static final String MAPS_BASE = "https://maps.googleapis.com/";
    private static final String ORS_BASE = "https://api.openrouteservice.org/";
    private static final String OSRM_BASE = "https://router.project-osrm.org/";
    /**
     * When set, this system property replaces the OSRM and ORS base URLs, e.g.
     * http://127.0.0.1:8089/ (ending in a slash). It is read on every call.
     */
    private static final String ROUTER_URL = "toursgo.router.url";

    /**
     * All services share this client, so they share its connection pool and timeouts; reads may
     * take 45 s, which is longer than connecting or writing.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder()
            .connectTimeout(20, TimeUnit.SECONDS)
            .readTimeout(45, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * volatile lets the unlocked first check see a fully built service once another thread has
     * published it.
     */
    private static volatile RoutesApiService routesApi;
    private static volatile DirectionsApiService directionsApi;
    private static volatile OrsApiService orsApi;
    private static volatile String orsBase;

    private RetrofitClient() {}

    /** Base URL for the OSRM route URLs built by RoutesClient and RouteOptionsClient. */
    static String osrmBase() {
        return System.getProperty(ROUTER_URL, OSRM_BASE);
    }

    /**
     * The outer check avoids locking after creation; the inner check, under the class lock, stops
     * two racing threads from both building the service.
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

    /** Rebuilt whenever the base URL differs from the one the cached service was built with. */
    public static OrsApiService orsApi() {
        // With the property unset, this is the public ORS base.
        String base = System.getProperty(ROUTER_URL, ORS_BASE);
        if (!base.equals(orsBase)) {
            synchronized (RetrofitClient.class) {
                if (!base.equals(orsBase)) {
                    orsApi = new Retrofit.Builder()
                            .baseUrl(base)
                            .client(HTTP)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(OrsApiService.class);
                    // orsApi is written before orsBase, so a thread that sees the new orsBase in
                    // the unlocked check also sees the service built for it.
                    orsBase = base;
                }
            }
        }
        return orsApi;
    }
}
