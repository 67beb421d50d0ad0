/*
 * Retrofit POST to OpenRouteService directions, with the profile in the path, the key sent raw as
 * the Authorization header and a JSON map body.
 */
package com.tellatro.toursgo.data.remote;

import com.tellatro.toursgo.data.remote.dto.OrsDirectionsResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface OrsApiService {

    @POST("v2/directions/{profile}/json")
    Call<OrsDirectionsResponse> directions(
            @Path("profile") String profile,
            @Header("Authorization") String apiKey,
            @Body Map<String, Object> body);
}
