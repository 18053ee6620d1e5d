package cz.syrerio.app.service.repository.local;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import cz.syrerio.app.service.model.appdata.AppData;
import cz.syrerio.app.service.repository.local.appdata.AppDataDao;

/**
 * Local database of the app data (its generated implementation is LocalDB_Impl).
 */
@Database(entities = {AppData.class}, version = 1, exportSchema = false)
@TypeConverters({Converters.class})
public abstract class LocalDB extends RoomDatabase {

    public abstract AppDataDao appDataDao();
}
