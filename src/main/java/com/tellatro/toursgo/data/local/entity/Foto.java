/*
 * Room entity for the fotos table, where each row attaches a photo url and description to one
 * tourist point through puntoId.
 */
package com.tellatro.toursgo.data.local.entity;

import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * Cascade delete removes a point's photos along with it; the index on puntoId backs the
 * foreign-key check and lookups by point.
 */
@Entity(
    tableName = "fotos",
    foreignKeys = @ForeignKey(
        entity = PuntoTuristico.class,
        parentColumns = "id",
        childColumns = "puntoId",
        onDelete = ForeignKey.CASCADE
    ),
    indices = @Index("puntoId")
)
public class Foto {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public long puntoId;
    public String url;
    public String descripcion;

    public Foto() {}

    @Ignore
    public Foto(long puntoId, String url, String descripcion) {
        this.puntoId = puntoId;
        this.url = url;
        this.descripcion = descripcion;
    }
}
