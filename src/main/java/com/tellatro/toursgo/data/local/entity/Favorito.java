/*
 * Room entity for the favoritos table, one row per saved point holding that point's id and when it
 * was saved.
 */
package com.tellatro.toursgo.data.local.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(
    tableName = "favoritos",
    indices = {
        @Index(value = "puntoId", unique = true)
    }
)
public class Favorito {

    @PrimaryKey(autoGenerate = true)
    public long id;

    // The unique index allows at most one favorito per puntoId; no foreign key ties it to
    // puntos_turisticos, so deleting a point leaves this row.
    public long puntoId;
    public long fechaGuardado;

    public Favorito() {}

    @Ignore
    public Favorito(long puntoId, long fechaGuardado) {
        this.puntoId = puntoId;
        this.fechaGuardado = fechaGuardado;
    }
}
