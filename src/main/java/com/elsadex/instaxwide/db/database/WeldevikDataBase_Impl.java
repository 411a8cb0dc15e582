/*
 * Room database implementation with six tables, at schema version 5. ImageHistoryEntity is the
 * parent table. SoundChekiEntity, CustomUrlEntity, MapPrintEntity and CustomTextPrintEntity each
 * point to it through photo_id with ON DELETE CASCADE, while FGIconEntity stands alone. The open
 * helper creates, drops and validates these tables and turns on foreign keys for each connection
 * it opens. clearAllTables empties them in one transaction. Seven getters lazily create one DAO
 * instance each, using double-checked locking on volatile fields.
 */
package com.elsadex.instaxwide.db.database;

import android.content.Context;

import app.model.AlbumDao;
import app.model.CollageDao;
import app.model.CustomTextPrintDaoImpl;
import app.model.CustomUrlDaoImpl;
import app.model.DownloadDao;
import app.model.FGIconDaoImpl;
import app.model.ImageDao;
import app.model.ImageHistoryDaoImpl;
import app.model.MapPrintDaoImpl;
import app.model.PrintDao;
import app.model.PrintHistoryDao;
import app.model.SettingDao;
import app.model.SoundChekiDaoImpl;

import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class WeldevikDataBase_Impl extends WeldevikDataBase {
    /**
     * Each of these fields stays null until its getter first runs, then keeps that single DAO.
     * volatile makes an instance fully published by one thread visible to the unlocked null check
     * in another.
     */
    public volatile PrintDao customUrlDao;
    public volatile PrintHistoryDao customTextPrintDao;
    public volatile AlbumDao deviceDao;
    public volatile CollageDao fgIconDao;
    public volatile DownloadDao imageHistoryDao;
    public volatile SettingDao mapPrintDao;
    public volatile ImageDao soundChekiDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // No view or shadow-table mappings are needed, so both maps are empty. The six names are
        // the tables whose changes the tracker reports.
        HashMap<String, String> map = new HashMap<>(0);
        HashMap<String, Set<String>> setMap = new HashMap<>(0);
        return new InvalidationTracker(this, map, setMap, "ImageHistoryEntity", "SoundChekiEntity", "CustomUrlEntity", "FGIconEntity", "MapPrintEntity", "CustomTextPrintEntity");
    }

    @Override
    protected androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The version passed here, 5, is the schema version RoomOpenHelper compares against the
        // stored database version to decide between create, migrate and open.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
            // Creates all tables and records the schema identity hash
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Parent table. uid is AUTOINCREMENT, so SQLite never reuses a deleted row's uid
                // as a new one.
                db.execSQL("CREATE TABLE IF NOT EXISTS `ImageHistoryEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `image_path` TEXT, `printed_date` TEXT, `app_region` INTEGER NOT NULL, `image_type` INTEGER NOT NULL)");
                androidx.sqlite.db.SupportSQLiteDatabase database = db;
                // printer_color and photo_id are NOT NULL, so inserts without them fail. Deleting
                // a parent ImageHistoryEntity row deletes its rows here, but only while
                // foreign_keys is on, which onOpen sets.
                database.execSQL("CREATE TABLE IF NOT EXISTS `SoundChekiEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sound_cheki_uid` TEXT, `expiry_date` TEXT, `URL` TEXT, `is_download_enabled` INTEGER NOT NULL, `is_image_uploaded` INTEGER NOT NULL, `is_audio_uploaded` INTEGER NOT NULL, `china_password` TEXT, `saved_audio_path` TEXT, `image_path_without_qr_code` TEXT, `device_info` TEXT, `firmware_version` TEXT, `printer_color` TEXT NOT NULL, `photo_id` INTEGER NOT NULL, FOREIGN KEY(`photo_id`) REFERENCES `ImageHistoryEntity`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                database.execSQL("CREATE TABLE IF NOT EXISTS `CustomUrlEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `qr_code_url_path` TEXT, `photo_id` INTEGER NOT NULL, FOREIGN KEY(`photo_id`) REFERENCES `ImageHistoryEntity`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Has no foreign key, so parent deletes never touch it.
                database.execSQL("CREATE TABLE IF NOT EXISTS `FGIconEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `icon_path` TEXT, `extracted_at` TEXT, `is_white` INTEGER NOT NULL)");
                database.execSQL("CREATE TABLE IF NOT EXISTS `MapPrintEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `google_map_url` TEXT, `photo_id` INTEGER NOT NULL, FOREIGN KEY(`photo_id`) REFERENCES `ImageHistoryEntity`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                database.execSQL("CREATE TABLE IF NOT EXISTS `CustomTextPrintEntity` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `custom_text_uid` TEXT, `expiry_date` TEXT, `URL` TEXT, `is_download_enabled` INTEGER NOT NULL, `is_image_uploaded` INTEGER NOT NULL, `is_text_uploaded` INTEGER NOT NULL, `china_password` TEXT, `saved_text_path` TEXT, `image_path_without_qr_code` TEXT, `device_info` TEXT, `firmware_version` TEXT, `printer_color` TEXT NOT NULL, `photo_id` INTEGER NOT NULL, FOREIGN KEY(`photo_id`) REFERENCES `ImageHistoryEntity`(`uid`) ON UPDATE NO ACTION ON DELETE CASCADE )");
                // Room uses row 42 of this table to store the identity hash. RoomOpenHelper reads
                // it when the database opens to tell whether the schema on disk matches this code.
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a78e84014493a3f08214b286bc5b0fe4')");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // RoomOpenHelper calls this on a destructive migration. It drops all six tables
                // before the listeners below are told.
                db.execSQL("DROP TABLE IF EXISTS `ImageHistoryEntity`");
                db.execSQL("DROP TABLE IF EXISTS `SoundChekiEntity`");
                db.execSQL("DROP TABLE IF EXISTS `CustomUrlEntity`");
                db.execSQL("DROP TABLE IF EXISTS `FGIconEntity`");
                db.execSQL("DROP TABLE IF EXISTS `MapPrintEntity`");
                db.execSQL("DROP TABLE IF EXISTS `CustomTextPrintEntity`");
                // mCallbacks is null when no RoomDatabase.Callback was registered, so each loop is
                // guarded.
                if (mCallbacks != null) {
                    for (androidx.room.RoomDatabase.Callback callback : mCallbacks) {
                        callback.onDestructiveMigration(db);
                    }
                }
            }

            @Override
            public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    for (androidx.room.RoomDatabase.Callback callback : mCallbacks) {
                        callback.onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // mDatabase must be set before the tracker setup below, which works on this
                // connection.
                mDatabase = db;
                // SQLite starts each connection with foreign keys off. Without this line, the ON
                // DELETE CASCADE clauses would never fire.
                db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    for (androidx.room.RoomDatabase.Callback callback : mCallbacks) {
                        callback.onOpen(db);
                    }
                }
            }

            // Compares each table found in the database with the expected schema
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase db) {
                // Column arguments are: name, type, not-null flag, position in the primary key (0
                // means not part of it), default value, and source. Only uid has position 1.
                HashMap<String, TableInfo.Column> imageHistoryColumns = new HashMap<>(5);
                imageHistoryColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                imageHistoryColumns.put("image_path", new TableInfo.Column("image_path", "TEXT", false, 0, null, 1));
                imageHistoryColumns.put("printed_date", new TableInfo.Column("printed_date", "TEXT", false, 0, null, 1));
                imageHistoryColumns.put("app_region", new TableInfo.Column("app_region", "INTEGER", true, 0, null, 1));
                imageHistoryColumns.put("image_type", new TableInfo.Column("image_type", "INTEGER", true, 0, null, 1));
                TableInfo expectedImageHistory = new TableInfo("ImageHistoryEntity", imageHistoryColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existingImageHistory = TableInfo.read(db, "ImageHistoryEntity");
                // The first table that differs ends validation with its expected and found shapes.
                // Later tables are then not read.
                if (!expectedImageHistory.equals(existingImageHistory)) {
                    return new RoomOpenHelper.ValidationResult(false, "ImageHistoryEntity(com.elsadex.instaxwide.db.entity.ImageHistoryEntity).\n Expected:\n" + expectedImageHistory + "\n Found:\n" + existingImageHistory);
                }
                HashMap<String, TableInfo.Column> soundChekiColumns = new HashMap<>(14);
                soundChekiColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                soundChekiColumns.put("sound_cheki_uid", new TableInfo.Column("sound_cheki_uid", "TEXT", false, 0, null, 1));
                soundChekiColumns.put("expiry_date", new TableInfo.Column("expiry_date", "TEXT", false, 0, null, 1));
                soundChekiColumns.put("URL", new TableInfo.Column("URL", "TEXT", false, 0, null, 1));
                soundChekiColumns.put("is_download_enabled", new TableInfo.Column("is_download_enabled", "INTEGER", true, 0, null, 1));
                soundChekiColumns.put("is_image_uploaded", new TableInfo.Column("is_image_uploaded", "INTEGER", true, 0, null, 1));
                soundChekiColumns.put("is_audio_uploaded", new TableInfo.Column("is_audio_uploaded", "INTEGER", true, 0, null, 1));
                soundChekiColumns.put("china_password", new TableInfo.Column("china_password", "TEXT", false, 0, null, 1));
                soundChekiColumns.put("saved_audio_path", new TableInfo.Column("saved_audio_path", "TEXT", false, 0, null, 1));
                soundChekiColumns.put("image_path_without_qr_code", new TableInfo.Column("image_path_without_qr_code", "TEXT", false, 0, null, 1));
                soundChekiColumns.put("device_info", new TableInfo.Column("device_info", "TEXT", false, 0, null, 1));
                soundChekiColumns.put("firmware_version", new TableInfo.Column("firmware_version", "TEXT", false, 0, null, 1));
                soundChekiColumns.put("printer_color", new TableInfo.Column("printer_color", "TEXT", true, 0, null, 1));
                soundChekiColumns.put("photo_id", new TableInfo.Column("photo_id", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> soundChekiForeignKeys = new HashSet<>(1);
                // ForeignKey arguments are: referenced table, ON DELETE action, ON UPDATE action,
                // local columns, referenced columns. So photo_id maps to uid with CASCADE on
                // delete. This must match the clause in createAllTables or validation fails on
                // every open.
                soundChekiForeignKeys.add(new TableInfo.ForeignKey("ImageHistoryEntity", "CASCADE", "NO ACTION", Arrays.asList("photo_id"), Arrays.asList("uid")));
                TableInfo expectedSoundCheki = new TableInfo("SoundChekiEntity", soundChekiColumns, soundChekiForeignKeys, new HashSet<TableInfo.Index>(0));
                TableInfo existingSoundCheki = TableInfo.read(db, "SoundChekiEntity");
                if (!expectedSoundCheki.equals(existingSoundCheki)) {
                    return new RoomOpenHelper.ValidationResult(false, "SoundChekiEntity(com.elsadex.instaxwide.db.entity.SoundChekiEntity).\n Expected:\n" + expectedSoundCheki + "\n Found:\n" + existingSoundCheki);
                }
                HashMap<String, TableInfo.Column> customUrlColumns = new HashMap<>(3);
                customUrlColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                customUrlColumns.put("qr_code_url_path", new TableInfo.Column("qr_code_url_path", "TEXT", false, 0, null, 1));
                customUrlColumns.put("photo_id", new TableInfo.Column("photo_id", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> customUrlForeignKeys = new HashSet<>(1);
                customUrlForeignKeys.add(new TableInfo.ForeignKey("ImageHistoryEntity", "CASCADE", "NO ACTION", Arrays.asList("photo_id"), Arrays.asList("uid")));
                TableInfo expectedCustomUrl = new TableInfo("CustomUrlEntity", customUrlColumns, customUrlForeignKeys, new HashSet<TableInfo.Index>(0));
                TableInfo existingCustomUrl = TableInfo.read(db, "CustomUrlEntity");
                if (!expectedCustomUrl.equals(existingCustomUrl)) {
                    return new RoomOpenHelper.ValidationResult(false, "CustomUrlEntity(com.elsadex.instaxwide.db.entity.CustomUrlEntity).\n Expected:\n" + expectedCustomUrl + "\n Found:\n" + existingCustomUrl);
                }
                HashMap<String, TableInfo.Column> fgIconColumns = new HashMap<>(4);
                fgIconColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                fgIconColumns.put("icon_path", new TableInfo.Column("icon_path", "TEXT", false, 0, null, 1));
                fgIconColumns.put("extracted_at", new TableInfo.Column("extracted_at", "TEXT", false, 0, null, 1));
                fgIconColumns.put("is_white", new TableInfo.Column("is_white", "INTEGER", true, 0, null, 1));
                // Empty foreign-key and index sets mean the existing table must have neither.
                TableInfo expectedFgIcon = new TableInfo("FGIconEntity", fgIconColumns, new HashSet<TableInfo.ForeignKey>(0), new HashSet<TableInfo.Index>(0));
                TableInfo existingFgIcon = TableInfo.read(db, "FGIconEntity");
                if (!expectedFgIcon.equals(existingFgIcon)) {
                    return new RoomOpenHelper.ValidationResult(false, "FGIconEntity(com.elsadex.instaxwide.db.entity.FGIconEntity).\n Expected:\n" + expectedFgIcon + "\n Found:\n" + existingFgIcon);
                }
                HashMap<String, TableInfo.Column> mapPrintColumns = new HashMap<>(3);
                mapPrintColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                mapPrintColumns.put("google_map_url", new TableInfo.Column("google_map_url", "TEXT", false, 0, null, 1));
                mapPrintColumns.put("photo_id", new TableInfo.Column("photo_id", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> mapPrintForeignKeys = new HashSet<>(1);
                mapPrintForeignKeys.add(new TableInfo.ForeignKey("ImageHistoryEntity", "CASCADE", "NO ACTION", Arrays.asList("photo_id"), Arrays.asList("uid")));
                TableInfo expectedMapPrint = new TableInfo("MapPrintEntity", mapPrintColumns, mapPrintForeignKeys, new HashSet<TableInfo.Index>(0));
                TableInfo existingMapPrint = TableInfo.read(db, "MapPrintEntity");
                if (!expectedMapPrint.equals(existingMapPrint)) {
                    return new RoomOpenHelper.ValidationResult(false, "MapPrintEntity(com.elsadex.instaxwide.db.entity.MapPrintEntity).\n Expected:\n" + expectedMapPrint + "\n Found:\n" + existingMapPrint);
                }
                HashMap<String, TableInfo.Column> customTextPrintColumns = new HashMap<>(14);
                customTextPrintColumns.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1, null, 1));
                customTextPrintColumns.put("custom_text_uid", new TableInfo.Column("custom_text_uid", "TEXT", false, 0, null, 1));
                customTextPrintColumns.put("expiry_date", new TableInfo.Column("expiry_date", "TEXT", false, 0, null, 1));
                customTextPrintColumns.put("URL", new TableInfo.Column("URL", "TEXT", false, 0, null, 1));
                customTextPrintColumns.put("is_download_enabled", new TableInfo.Column("is_download_enabled", "INTEGER", true, 0, null, 1));
                customTextPrintColumns.put("is_image_uploaded", new TableInfo.Column("is_image_uploaded", "INTEGER", true, 0, null, 1));
                customTextPrintColumns.put("is_text_uploaded", new TableInfo.Column("is_text_uploaded", "INTEGER", true, 0, null, 1));
                customTextPrintColumns.put("china_password", new TableInfo.Column("china_password", "TEXT", false, 0, null, 1));
                customTextPrintColumns.put("saved_text_path", new TableInfo.Column("saved_text_path", "TEXT", false, 0, null, 1));
                customTextPrintColumns.put("image_path_without_qr_code", new TableInfo.Column("image_path_without_qr_code", "TEXT", false, 0, null, 1));
                customTextPrintColumns.put("device_info", new TableInfo.Column("device_info", "TEXT", false, 0, null, 1));
                customTextPrintColumns.put("firmware_version", new TableInfo.Column("firmware_version", "TEXT", false, 0, null, 1));
                customTextPrintColumns.put("printer_color", new TableInfo.Column("printer_color", "TEXT", true, 0, null, 1));
                customTextPrintColumns.put("photo_id", new TableInfo.Column("photo_id", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> customTextPrintForeignKeys = new HashSet<>(1);
                customTextPrintForeignKeys.add(new TableInfo.ForeignKey("ImageHistoryEntity", "CASCADE", "NO ACTION", Arrays.asList("photo_id"), Arrays.asList("uid")));
                TableInfo expectedCustomTextPrint = new TableInfo("CustomTextPrintEntity", customTextPrintColumns, customTextPrintForeignKeys, new HashSet<TableInfo.Index>(0));
                TableInfo existingCustomTextPrint = TableInfo.read(db, "CustomTextPrintEntity");
                // The test is reversed for the last table: success is returned only when all six
                // tables match.
                if (expectedCustomTextPrint.equals(existingCustomTextPrint)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "CustomTextPrintEntity(com.elsadex.instaxwide.db.entity.CustomTextPrintEntity).\n Expected:\n" + expectedCustomTextPrint + "\n Found:\n" + existingCustomTextPrint);
            }
        }, "a78e84014493a3f08214b286bc5b0fe4", "87d28bab94c130002634f9aa0a882167");
        Context context = configuration.context;
        String name = configuration.name;
        // A configuration without a context cannot build the SQLite helper, so it throws
        // IllegalArgumentException instead.
        if (context != null) {
            return configuration.sqliteOpenHelperFactory.create(androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(context).name(name).callback(openHelper).build());
        }
        throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
    }

    @Override
    public void clearAllTables() {
        // Throws when called on the main thread unless main-thread queries were allowed for this
        // database.
        assertNotMainThread();
        androidx.sqlite.db.SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            // Foreign keys are checked only at commit, so deleting ImageHistoryEntity before its
            // child tables does not fail partway through the transaction.
            db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            db.execSQL("DELETE FROM `ImageHistoryEntity`");
            db.execSQL("DELETE FROM `SoundChekiEntity`");
            db.execSQL("DELETE FROM `CustomUrlEntity`");
            db.execSQL("DELETE FROM `FGIconEntity`");
            db.execSQL("DELETE FROM `MapPrintEntity`");
            db.execSQL("DELETE FROM `CustomTextPrintEntity`");
            // If any delete throws, this is skipped and endTransaction rolls every table back.
            setTransactionSuccessful();
        } finally {
            endTransaction();
            // Runs even after a rollback. The full checkpoint writes the log back into the main
            // file before the space is reclaimed.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite rejects VACUUM inside a transaction, so it is skipped when an outer
            // transaction is still open on this connection.
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Lazily creates a CustomTextPrintDaoImpl stored in soundChekiDao. The unlocked check serves
     * later calls without locking. The check repeated under the lock stops two racing threads from
     * each creating an instance. Both get the one stored instance.
     */
    @Override
    public ImageDao getImageDao() {
        ImageDao imageDao;
        if (this.soundChekiDao != null) {
            return this.soundChekiDao;
        }
        synchronized (this) {
            if (this.soundChekiDao == null) {
                this.soundChekiDao = new CustomTextPrintDaoImpl(this);
            }
            imageDao = this.soundChekiDao;
        }
        return imageDao;
    }

    /**
     * Lazily creates a CustomUrlDaoImpl stored in fgIconDao, with the same double-checked locking
     * as getImageDao.
     */
    @Override
    public CollageDao getCollageDao() {
        CollageDao collageDao;
        if (this.fgIconDao != null) {
            return this.fgIconDao;
        }
        synchronized (this) {
            if (this.fgIconDao == null) {
                this.fgIconDao = new CustomUrlDaoImpl(this);
            }
            collageDao = this.fgIconDao;
        }
        return collageDao;
    }

    /**
     * Lazily creates an FGIconDaoImpl stored in deviceDao. All getters lock on this same object,
     * so creating one DAO briefly blocks the others' first calls.
     */
    @Override
    public AlbumDao getAlbumDao() {
        AlbumDao albumDao;
        if (this.deviceDao != null) {
            return this.deviceDao;
        }
        synchronized (this) {
            if (this.deviceDao == null) {
                this.deviceDao = new FGIconDaoImpl(this);
            }
            albumDao = this.deviceDao;
        }
        return albumDao;
    }

    /**
     * Lazily creates an ImageHistoryDaoImpl stored in customUrlDao. Later calls return that
     * instance without locking.
     */
    @Override
    public PrintDao getPrintDao() {
        PrintDao printDao;
        if (this.customUrlDao != null) {
            return this.customUrlDao;
        }
        synchronized (this) {
            if (this.customUrlDao == null) {
                this.customUrlDao = new ImageHistoryDaoImpl(this);
            }
            printDao = this.customUrlDao;
        }
        return printDao;
    }

    /**
     * Lazily creates a MapPrintDaoImpl stored in mapPrintDao. The field is read again inside the
     * lock, so a value set by another thread while this one waited is returned rather than
     * replaced.
     */
    @Override
    public SettingDao getSettingDao() {
        SettingDao settingDao;
        if (this.mapPrintDao != null) {
            return this.mapPrintDao;
        }
        synchronized (this) {
            if (this.mapPrintDao == null) {
                this.mapPrintDao = new MapPrintDaoImpl(this);
            }
            settingDao = this.mapPrintDao;
        }
        return settingDao;
    }

    /**
     * Lazily creates a PrintHistoryDao stored in customTextPrintDao, the one getter that builds
     * its declared type directly.
     */
    @Override
    public PrintHistoryDao getTagDao() {
        PrintHistoryDao tagDao;
        if (this.customTextPrintDao != null) {
            return this.customTextPrintDao;
        }
        synchronized (this) {
            if (this.customTextPrintDao == null) {
                this.customTextPrintDao = new PrintHistoryDao(this);
            }
            tagDao = this.customTextPrintDao;
        }
        return tagDao;
    }

    /**
     * Lazily creates a SoundChekiDaoImpl stored in imageHistoryDao, with the same double-checked
     * locking on the volatile field.
     */
    @Override
    public DownloadDao getDownloadDao() {
        DownloadDao downloadDao;
        if (this.imageHistoryDao != null) {
            return this.imageHistoryDao;
        }
        synchronized (this) {
            if (this.imageHistoryDao == null) {
                this.imageHistoryDao = new SoundChekiDaoImpl(this);
            }
            downloadDao = this.imageHistoryDao;
        }
        return downloadDao;
    }
}
