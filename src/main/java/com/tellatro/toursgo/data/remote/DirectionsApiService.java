/*
 * Retrofit interface built on the Maps base URL by RetrofitClient. directions queries Google
 * Directions JSON with query parameters, and osrm sends an absolute URL that replaces that base.
 */
package com.tellatro.toursgo.data.remote;

import com.tellatro.toursgo.data.remote.dto.DirectionsResponse;
import com.tellatro.toursgo.data.remote.dto.OsrmResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface DirectionsApiService {

    /**
     * mode takes strings such as those from ModoTransporte.directionsMode, and the API key travels
     * as a query parameter.
     */
    @GET("maps/api/directions/json")
    Call<DirectionsResponse> directions(
            @Query("origin") String origin,
            @Query("destination") String destination,
            @Query("mode") String mode,
            @Query("language") String language,
            @Query("key") String apiKey);

    /**
     * OSRM con URL completa (sin API Key).
     */
    @GET
    Call<OsrmResponse> osrm(@Url String fullUrl);
}
