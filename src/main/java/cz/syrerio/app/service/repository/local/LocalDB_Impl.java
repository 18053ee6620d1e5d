/*
 * Implements LocalDB for Room. createOpenHelper builds the SQLite open helper, whose delegate
 * creates, validates and opens the single app_data table; createInvalidationTracker registers that
 * table for change tracking; appDataDao hands out one lazily made AppDataDao_Impl. On first open
 * Room calls createAllTables and onCreate; on every open it checks the stored identity hash and
 * runs onValidateSchema, then onOpen. The CREATE TABLE statement, the expected column map and the
 * hashes describe one schema at version 1 and must change together.
 */
package cz.syrerio.app.service.repository.local;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import cz.syrerio.app.service.repository.local.appdata.AppDataDao;
import cz.syrerio.app.service.repository.local.appdata.AppDataDao_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Written by hand in the shape Room 2.6's annotation processor generates (no processor runs in this build). */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LocalDB_Impl extends LocalDB {
  // Volatile, so a DAO built under the lock in appDataDao is seen fully by threads that read it
  // without the lock.
  private volatile AppDataDao _appDataDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Delegate(1) sets schema version 1, which the database file is created with and compared
    // against on later opens. The first hash after the delegate is the identity hash written in
    // createAllTables; the second is a legacy hash Room also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Must match the column map built in onValidateSchema column by column, or validation
        // fails on every open.
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_data` (`id` INTEGER NOT NULL, `name` TEXT, `menuType` INTEGER NOT NULL, `headerColor` TEXT, `headerTextColor` TEXT, `menuColor` TEXT, `menuTextColor` TEXT, `contentColor` TEXT, `contentTextColor` TEXT, `bgImage` TEXT, `menuHeaderImage` TEXT, `logo` TEXT, `onlyLogo` INTEGER NOT NULL, `loadingImage` TEXT, `vouchersUse` INTEGER NOT NULL, `searchUse` INTEGER NOT NULL, `photoReporterUse` INTEGER NOT NULL, `photoReporterEmail` TEXT, `collapsingHeader` INTEGER NOT NULL, `showAboutApp` INTEGER NOT NULL, `showAdClose` INTEGER NOT NULL, `loginUrls` TEXT, `customIntroPage` TEXT, `css` TEXT, `advertisement` TEXT, `sections` TEXT, PRIMARY KEY(`id`))");
        // Room keeps the schema identity hash in one row of this table; on later opens it compares
        // that row with the hash given to RoomOpenHelper and refuses to open on a mismatch.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e35f52383efb38dc37c8b36f31216f11')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Runs on a destructive migration before createAllTables rebuilds the schema; builder
        // callbacks are then told that the data was dropped.
        db.execSQL("DROP TABLE IF EXISTS `app_data`");
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Builder callbacks hear of this only when the database file is first created.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set before user callbacks run, so those
        // callbacks can already query and be observed.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Removes Room's FTS sync triggers before a migration; this schema has no FTS tables.
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // The expected table lists each column with its type, not-null flag and primary key
        // position, 1 for id and 0 for the rest; capacity 26 matches the column count.
        final HashMap<String, TableInfo.Column> _columnsAppData = new HashMap<String, TableInfo.Column>(26);
        _columnsAppData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("menuType", new TableInfo.Column("menuType", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("headerColor", new TableInfo.Column("headerColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("headerTextColor", new TableInfo.Column("headerTextColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("menuColor", new TableInfo.Column("menuColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("menuTextColor", new TableInfo.Column("menuTextColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("contentColor", new TableInfo.Column("contentColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("contentTextColor", new TableInfo.Column("contentTextColor", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("bgImage", new TableInfo.Column("bgImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("menuHeaderImage", new TableInfo.Column("menuHeaderImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("logo", new TableInfo.Column("logo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("onlyLogo", new TableInfo.Column("onlyLogo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("loadingImage", new TableInfo.Column("loadingImage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("vouchersUse", new TableInfo.Column("vouchersUse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("searchUse", new TableInfo.Column("searchUse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("photoReporterUse", new TableInfo.Column("photoReporterUse", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("photoReporterEmail", new TableInfo.Column("photoReporterEmail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("collapsingHeader", new TableInfo.Column("collapsingHeader", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("showAboutApp", new TableInfo.Column("showAboutApp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("showAdClose", new TableInfo.Column("showAdClose", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("loginUrls", new TableInfo.Column("loginUrls", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("customIntroPage", new TableInfo.Column("customIntroPage", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("css", new TableInfo.Column("css", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("advertisement", new TableInfo.Column("advertisement", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAppData.put("sections", new TableInfo.Column("sections", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The table has no foreign keys and no indices, so both expected sets are empty.
        final HashSet<TableInfo.ForeignKey> _foreignKeysAppData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAppData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAppData = new TableInfo("app_data", _columnsAppData, _foreignKeysAppData, _indicesAppData);
        // Reads the actual columns, keys and indices from the database file for comparison.
        final TableInfo _existingAppData = TableInfo.read(db, "app_data");
        if (!_infoAppData.equals(_existingAppData)) {
          // Lists the expected and found tables; Room reports this text as the reason the open
          // failed.
          return new RoomOpenHelper.ValidationResult(false, "app_data(cz.syrerio.app.service.model.appdata.AppData).\n"
                  + " Expected:\n" + _infoAppData + "\n"
                  + " Found:\n" + _existingAppData);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e35f52383efb38dc37c8b36f31216f11", "b2a36b47e63f71fa0ab54cd26bc5a4ea");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name).callback(_openCallback).build();
    // The configured factory builds the helper; a null config.name gives an in-memory database.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only app_data is tracked, with no FTS shadow tables or views, so its observers are told when
    // writes change it.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "app_data");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE runs in a transaction, so it applies fully or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `app_data`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Being in finally, this runs even when the delete throws: a full WAL checkpoint moves
      // pending pages into the main file before VACUUM shrinks it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while the caller holds one open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Lists the converter classes the DAO needs, so Room can check them against the converters
    // supplied to its builder.
    _typeConvertersMap.put(AppDataDao.class, AppDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs or auto migrations exist, so this set and the list below are empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(@NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public AppDataDao appDataDao() {
    // Double-checked locking: the first read avoids the lock once the DAO exists, and the second,
    // inside the lock, stops two threads from each building a DAO.
    if (_appDataDao != null) {
      return _appDataDao;
    } else {
      synchronized (this) {
        if (_appDataDao == null) {
          _appDataDao = new AppDataDao_Impl(this);
        }
        return _appDataDao;
      }
    }
  }
}
