/*
 * Wraps the Places SDK for two blocking operations: text autocomplete biased and restricted to
 * Peru, and a detail lookup for a chosen place ID. Both calls block the calling thread for up to 8
 * seconds through `Tasks.await`, so they belong on a background thread. A static session token is
 * shared by successive autocomplete calls and the following detail fetch, and it is renewed after
 * a successful fetch. If the SDK is not initialized, or on any failure, they return an empty list
 * or null instead of throwing.
 */
package com.tellatro.toursgo.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.tellatro.toursgo.ui.mapa.SugerenciaBusqueda;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Wrapper sobre Places SDK para autocompletado y detalle.
 */
public final class PlacesBusquedaHelper {

    private static final String TAG = "PlacesBusqueda";
    /**
     * Created lazily by `token()` and replaced by `nuevaSesion()`; it is static, so every caller
     * shares the same session.
     */
    private static AutocompleteSessionToken sessionToken;

    private PlacesBusquedaHelper() {}

    /**
     * The context is not used; availability depends only on whether the Places SDK has been
     * initialized.
     */
    public static boolean disponible(Context context) {
        return Places.isInitialized();
    }

    /**
     * Builds a fresh client from the application context on every call, so no client holds on to
     * an activity.
     */
    private static PlacesClient client(Context context) {
        return Places.createClient(context.getApplicationContext());
    }

    private static AutocompleteSessionToken token() {
        if (sessionToken == null) {
            sessionToken = AutocompleteSessionToken.newInstance();
        }
        return sessionToken;
    }

    public static void nuevaSesion() {
        sessionToken = AutocompleteSessionToken.newInstance();
    }

    /**
     * Predicciones de texto (síncrono en hilo de IO recomendado).
     */
    public static List<SugerenciaBusqueda> autocomplete(Context context, String consulta) {
        // Queries shorter than two characters after trimming return nothing; for example, " a "
        // trims to "a" and yields an empty list.
        if (!disponible(context) || consulta == null || consulta.trim().length() < 2) {
            return Collections.emptyList();
        }
        try {
            // The south-west corner (-18.4, -81.4) and north-east corner (0, -68.6) only bias the
            // ranking, while `setCountries("PE")` is what restricts the results.
            RectangularBounds peru = RectangularBounds.newInstance(
                    new LatLng(-18.4, -81.4),
                    new LatLng(-0.0, -68.6));

            FindAutocompletePredictionsRequest req =
                    FindAutocompletePredictionsRequest.builder()
                            .setSessionToken(token())
                            .setQuery(consulta.trim())
                            .setCountries("PE")
                            .setLocationBias(peru)
                            .build();

            // A result that has not arrived within 8 seconds throws a timeout, which the catch
            // below turns into an empty list.
            FindAutocompletePredictionsResponse res = Tasks.await(
                    client(context).findAutocompletePredictions(req),
                    8, TimeUnit.SECONDS);

            List<SugerenciaBusqueda> out = new ArrayList<>();
            for (AutocompletePrediction p : res.getAutocompletePredictions()) {
                String titulo = p.getPrimaryText(null).toString();
                // Falls back to the full prediction text when there is no secondary line.
                String sub = p.getSecondaryText(null) != null
                        ? p.getSecondaryText(null).toString()
                        : p.getFullText(null).toString();
                out.add(SugerenciaBusqueda.places(p.getPlaceId(), titulo, sub));
                // Stops after five suggestions, even if the response holds more.
                if (out.size() >= 5) break;
            }
            return out;
        } catch (Exception e) {
            // A failure looks the same as an empty result to the caller, who is then left with
            // local search only.
            Log.w(TAG, "Autocomplete falló, se usará solo búsqueda local", e);
            return Collections.emptyList();
        }
    }

    /** Detalle (coordenadas y dirección) de un lugar por placeId. */
    public static Place detalleLugar(Context context, String placeId) {
        if (!disponible(context) || placeId == null || placeId.isEmpty()) {
            return null;
        }
        try {
            // Only ID, display name, location and formatted address are requested, so other fields
            // of the returned Place stay unset.
            List<Place.Field> fields = Arrays.asList(
                    Place.Field.ID,
                    Place.Field.DISPLAY_NAME,
                    Place.Field.LOCATION,
                    Place.Field.FORMATTED_ADDRESS);

            FetchPlaceRequest req = FetchPlaceRequest.builder(placeId, fields)
                    .setSessionToken(token())
                    .build();

            FetchPlaceResponse res = Tasks.await(
                    client(context).fetchPlace(req), 8, TimeUnit.SECONDS);
            // The session ends only after a successful fetch; after a failure the same token stays
            // in use for the next autocomplete.
            nuevaSesion();
            return res.getPlace();
        } catch (Exception e) {
            Log.e(TAG, "FetchPlace falló", e);
            return null;
        }
    }
}
