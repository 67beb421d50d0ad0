/*
 * Retrofit POST to Google Routes computeRoutes, with the API key and field mask sent as headers
 * and a ComputeRoutesRequest body.
 */
package com.tellatro.toursgo.data.remote;

import com.tellatro.toursgo.data.remote.dto.ComputeRoutesRequest;
import com.tellatro.toursgo.data.remote.dto.ComputeRoutesResponse;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface RoutesApiService {

    /**
     * The comma-separated mask, with no spaces, limits the response to route duration, distance
     * and polyline plus each step's instruction, distance, static duration and polyline; fields
     * outside it come back absent.
     */
    String FIELD_MASK =
            "routes.duration,"
                    + "routes.distanceMeters,"
                    + "routes.polyline.encodedPolyline,"
                    + "routes.legs.steps.navigationInstruction,"
                    + "routes.legs.steps.distanceMeters,"
                    + "routes.legs.steps.staticDuration,"
                    + "routes.legs.steps.polyline.encodedPolyline";

    @POST("directions/v2:computeRoutes")
    Call<ComputeRoutesResponse> computeRoutes(
            @Header("X-Goog-Api-Key") String apiKey,
            @Header("X-Goog-FieldMask") String fieldMask,
            @Body ComputeRoutesRequest body);
}
