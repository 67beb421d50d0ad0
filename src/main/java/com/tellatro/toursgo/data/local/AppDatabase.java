package com.tellatro.toursgo.data.local;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.tellatro.toursgo.data.local.dao.FavoritoDao;
import com.tellatro.toursgo.data.local.dao.FotoDao;
import com.tellatro.toursgo.data.local.dao.PuntoDao;
import com.tellatro.toursgo.data.local.dao.RutaDao;
import com.tellatro.toursgo.data.local.entity.Favorito;
import com.tellatro.toursgo.data.local.entity.Foto;
import com.tellatro.toursgo.data.local.entity.PuntoTuristico;
import com.tellatro.toursgo.data.local.entity.Ruta;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base de datos Room de la app: puntos turísticos, fotos, favoritos y caché de rutas.
 */
@Database(
    entities = {PuntoTuristico.class, Foto.class, Favorito.class, Ruta.class},
    version = 1,
    exportSchema = false
)
public abstract class AppDatabase extends RoomDatabase {

    /** Executor para el trabajo fuera del hilo principal (consultas y rutas). */
    public static final ExecutorService IO = Executors.newFixedThreadPool(4);

    private static volatile AppDatabase instance;

    public abstract PuntoDao puntoDao();

    public abstract FotoDao fotoDao();

    public abstract FavoritoDao favoritoDao();

    public abstract RutaDao rutaDao();

    /** Instancia única, creada la primera vez sobre el contexto de la aplicación. */
    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // Room finds the generated-style AppDatabase_Impl by its name.
                    instance = Room.databaseBuilder(context.getApplicationContext(),
                            AppDatabase.class, "toursgo.db").build();
                }
            }
        }
        return instance;
    }
}
