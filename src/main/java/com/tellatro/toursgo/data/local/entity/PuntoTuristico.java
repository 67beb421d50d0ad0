/*
 * Room entity for puntos_turisticos, the parent row that fotos and rutas reference by id and whose
 * deletion cascades to them. It stores the point's name, description, address text, coordinates,
 * tour position, opening hours, entry cost and a lastSync time.
 */
package com.tellatro.toursgo.data.local.entity;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

@Entity(tableName = "puntos_turisticos")
public class PuntoTuristico {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public String nombre;
    public String descripcion;
    public String ubicacion;

    public double latitud;
    public double longitud;

    public int ordenRecorrido;
    public String horario;
    public double costoEntrada;

    public long lastSync;

    public PuntoTuristico() {}

    @Ignore
    public PuntoTuristico(String nombre, String descripcion, String ubicacion,
                          double latitud, double longitud, int ordenRecorrido,
                          String horario, double costoEntrada, long lastSync) {
        this.nombre = nombre;
        this.descripcion = descripcion;
        this.ubicacion = ubicacion;
        this.latitud = latitud;
        this.longitud = longitud;
        this.ordenRecorrido = ordenRecorrido;
        this.horario = horario;
        this.costoEntrada = costoEntrada;
        this.lastSync = lastSync;
    }
}
