/*
 * Writes and reads SoundChekiEntity rows. An insert adapter maps entity fields to a
 * fourteen-column INSERT, and a delete adapter removes rows by uid. Four single-column UPDATE
 * statements each change one field of the row with a given uid. Inserts, queries and updates are
 * handed to DaoSupport with the database handle and the prepared adapter or statement, and read
 * turns rows back into entities by resolving each column by name.
 */
package app.model;

import app.print.history.SoundChekiEntity;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Every adapter and statement is built once in the constructor and reused by every call on this
 * instance.
 */
public final class SoundChekiDaoImpl  implements DownloadDao {

    public final RoomDatabase database;
    /**
     * Its bind order is the column order of the INSERT text built in the constructor.
     */
    public final EntityInsertionAdapter<SoundChekiEntity> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<SoundChekiEntity> deleteAdapter;
    public final SharedSQLiteStatement updateImageUploadedQuery;
    public final SharedSQLiteStatement updatePrinterColorQuery;
    public final SharedSQLiteStatement updateAudioUploadedQuery;
    public final SharedSQLiteStatement updateExpiryDateQuery;

    public SoundChekiDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<SoundChekiEntity>(database) {
            @Override
            protected String createQuery() {
                // nullif turns a uid of 0 into NULL, so an entity with uid 0 is inserted without
                // an explicit key. OR ABORT makes a constraint conflict abort the statement with
                // an error instead of replacing a row.
                return "INSERT OR ABORT INTO `SoundChekiEntity` (" +
                        "`uid`" +
                        "," +
                        "`sound_cheki_uid`" +
                        "," +
                        "`expiry_date`" +
                        "," +
                        "`URL`" +
                        "," +
                        "`is_download_enabled`" +
                        "," +
                        "`is_image_uploaded`" +
                        "," +
                        "`is_audio_uploaded`" +
                        "," +
                        "`china_password`" +
                        "," +
                        "`saved_audio_path`" +
                        "," +
                        "`image_path_without_qr_code`" +
                        "," +
                        "`device_info`" +
                        "," +
                        "`firmware_version`" +
                        "," +
                        "`printer_color`" +
                        "," +
                        "`photo_id`" +
                        ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SoundChekiEntity entity) {
                // Positions 1 to 14 follow the column list above; each null string field gets
                // bindNull, so it is stored as NULL rather than as text.
                statement.bindLong(1, entity.uid);
                if (entity.soundChekiUid == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.soundChekiUid);
                }
                if (entity.expiryDate == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.expiryDate);
                }
                if (entity.URL == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.URL);
                }
                // Flags are stored as 1 or 0, the encoding that loadSoundChekis and read turn back
                // into booleans with != 0.
                final long _tmp;
                _tmp = entity.isDownloadEnabled ? 1L : 0L;
                statement.bindLong(5, _tmp);
                final long _tmp_1;
                _tmp_1 = entity.isImageUploaded ? 1L : 0L;
                statement.bindLong(6, _tmp_1);
                final long _tmp_2;
                _tmp_2 = entity.isAudioUploaded ? 1L : 0L;
                statement.bindLong(7, _tmp_2);
                if (entity.chinaPassword == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, entity.chinaPassword);
                }
                if (entity.savedAudioPath == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.savedAudioPath);
                }
                if (entity.imagePathWithoutQRCode == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.imagePathWithoutQRCode);
                }
                if (entity.deviceInfo == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, entity.deviceInfo);
                }
                if (entity.firmwareVersion == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, entity.firmwareVersion);
                }
                if (entity.printerColor == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.printerColor);
                }
                // photoId is bound last; it is the value that links this row to an
                // ImageHistoryEntity uid in the print-history loaders.
                statement.bindLong(14, entity.photoId);
            }
        };

        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SoundChekiEntity>(database) {
            @Override
            protected String createQuery() {
                // Only uid selects the row; the other fields of the entity passed in have no
                // effect.
                return "DELETE FROM `SoundChekiEntity` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SoundChekiEntity entity) {
                statement.bindLong(1, entity.uid);
            }
        };

        // Each SharedSQLiteStatement is prepared once and reused across calls instead of being
        // compiled for every update.
        this.updateImageUploadedQuery = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // The first placeholder takes the new value and the second the uid; the other
                // three update statements share this shape.
                return "UPDATE SoundChekiEntity SET is_image_uploaded =? WHERE uid =?";
            }
        };

        this.updatePrinterColorQuery = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "UPDATE SoundChekiEntity SET printer_color =? WHERE uid =?";
            }
        };

        this.updateAudioUploadedQuery = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "UPDATE SoundChekiEntity SET is_audio_uploaded =? WHERE uid =?";
            }
        };

        this.updateExpiryDateQuery = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "UPDATE SoundChekiEntity SET expiry_date =? WHERE uid =?";
            }
        };
    }

    @Override
    public long insertSoundCheki(SoundChekiEntity entity) {
        return DaoSupport.insert(database, insertAdapter, entity);
    }

    @Override
    public SoundChekiEntity getSoundChekiModelFromID(int uid) {
        // The uid is matched through a bound argument and read maps each row. The method returns
        // null when no row has that uid and otherwise the first row.
        java.util.List<SoundChekiEntity> rows = DaoSupport.query(database, "SELECT * FROM SoundChekiEntity WHERE uid = ?", new Object[]{uid}, c -> read(c));
        return rows.isEmpty() ? null : rows.get(0);
    }

    @Override
    public int setSoundChekiIsImageUploaded(int uid, boolean isUploaded) {
        // The arguments are reordered relative to the parameter list, so that isUploaded fills the
        // first placeholder and uid the second.
        return DaoSupport.update(database, updateImageUploadedQuery, isUploaded, uid);
    }

    @Override
    public int setSoundChekiIsAudioUploaded(int uid, boolean isUploaded) {
        return DaoSupport.update(database, updateAudioUploadedQuery, isUploaded, uid);
    }

    @Override
    public int setSoundChekiIsExpiry(int uid, String expiryDate) {
        // Same value-then-uid order as the other setters, here with the expiry text.
        return DaoSupport.update(database, updateExpiryDateQuery, expiryDate, uid);
    }

    @Override
    public int updatePrinterColor(String printerColor, int uid) {
        // Here the parameters already arrive as printerColor then uid, matching the placeholder
        // order of the statement.
        return DaoSupport.update(database, updatePrinterColorQuery, printerColor, uid);
    }

    @Override
    public boolean hasSoundChekiUid(String soundChekiUid) {
        // COUNT(*) yields exactly one row even when nothing matches, so the list holds a single
        // count and get(0) has an element to return.
        java.util.List<Integer> counts = DaoSupport.query(database, "SELECT COUNT(*) FROM SoundChekiEntity WHERE sound_cheki_uid = ?", new Object[]{soundChekiUid}, c -> c.getInt(0));
        // True when one or more rows carry this sound_cheki_uid; several matching rows still give
        // true.
        return counts.get(0) > 0;
    }

    /**
     * Looks up every column by name on each call, so a missing column throws instead of falling
     * back to a default as loadSoundChekis does. Arguments follow the same fourteen-column order
     * as the INSERT, and flags are decoded as true for any nonzero value.
     */
    private static SoundChekiEntity read(android.database.Cursor c) {
    return new SoundChekiEntity(c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "uid")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "sound_cheki_uid")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "expiry_date")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "URL")),
        c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "is_download_enabled")) != 0,
        c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "is_image_uploaded")) != 0,
        c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "is_audio_uploaded")) != 0,
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "china_password")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "saved_audio_path")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "image_path_without_qr_code")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "device_info")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "firmware_version")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "printer_color")),
        c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "photo_id")));
  }
}
