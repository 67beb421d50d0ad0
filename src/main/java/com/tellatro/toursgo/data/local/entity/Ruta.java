package com.tellatro.toursgo.data.local.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Tabla de caché de rutas entre dos puntos turísticos.
 *
 * Las rutas con duracionSegundos = 0 se consideran aproximadas.
 */
@Entity(
    tableName = "rutas",
    foreignKeys = {
        @ForeignKey(entity = PuntoTuristico.class, parentColumns = "id",
                childColumns = "puntoOrigenId", onDelete = ForeignKey.CASCADE),
        @ForeignKey(entity = PuntoTuristico.class, parentColumns = "id",
                childColumns = "puntoDestinoId", onDelete = ForeignKey.CASCADE)
    },
    indices = {
        @Index("puntoOrigenId"),
        @Index("puntoDestinoId")
    }
)
public class Ruta {

    // An id of 0 is sent as NULL on insert, so a new Ruta always gets a fresh id.
    @PrimaryKey(autoGenerate = true)
    public long id;

    // Deleting either point removes the route. The pair is ordered, so A to B and B to A are
    // separate entries.
    public long puntoOrigenId;
    public long puntoDestinoId;

    /** Polilínea codificada del tramo. Puede ser null. */
    public String polilinea;

    /** Distancia total del tramo en metros. */
    public int distanciaMetros;

    /** Duración estimada del tramo en segundos. */
    public int duracionSegundos;

    // obtenerHaciaDestinoSync orders by this value, newest first.
    public long fechaCalculo; // momento en que se calculó

    public Ruta() {}

    @Ignore
    public Ruta(long puntoOrigenId, long puntoDestinoId, String polilinea,
                int distanciaMetros, int duracionSegundos, long fechaCalculo) {
        this.puntoOrigenId = puntoOrigenId;
        this.puntoDestinoId = puntoDestinoId;
        this.polilinea = polilinea;
        this.distanciaMetros = distanciaMetros;
        this.duracionSegundos = duracionSegundos;
        this.fechaCalculo = fechaCalculo;
    }
}
