package app.model;

import app.print.history.SoundChekiEntity;

import h.u.b_2;
import h.u.c;
import h.u.g_2;
import h.u.k_2;
import h.w.a.f.f;

/**
 * Room-style DAO for SoundChekiEntity. Every statement below is built once in the constructor and
 * tied to the same database.
 */
public final class SoundChekiDaoImpl  implements SoundChekiDao {

    public final g_2 database;
    /**
     * Each adapter holds a fixed SQL string. Its bind positions must follow that string's column
     * order.
     */
    public final c<SoundChekiEntity> insertAdapter;
    public final b_2<SoundChekiEntity> deleteAdapter;
    public final k_2 updateImageUploadedQuery;
    public final k_2 updatePrinterColorQuery;
    public final k_2 updateAudioUploadedQuery;
    public final k_2 updateExpiryDateQuery;

    public SoundChekiDaoImpl(g_2 database) {
        this.database = database;
        this.insertAdapter = new c<SoundChekiEntity>(database) {
            @Override
            public String c() {
                // nullif(?, 0) turns a uid of 0 into NULL, so a new entity with uid 0 is stored
                // without an explicit key. Any other uid is written as given. If a constraint is
                // violated, OR ABORT fails the statement.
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
            public void e(f statement, SoundChekiEntity entity) {
                // Bind positions 1 to 14 follow the column list above. Reordering either side
                // would store values in the wrong columns.
                statement.m.bindLong(1, entity.uid);
                // A null string is bound as SQL NULL rather than as text.
                if (entity.soundChekiUid == null) {
                    statement.m.bindNull(2);
                } else {
                    statement.m.bindString(2, entity.soundChekiUid);
                }
                if (entity.expiryDate == null) {
                    statement.m.bindNull(3);
                } else {
                    statement.m.bindString(3, entity.expiryDate);
                }
                if (entity.url == null) {
                    statement.m.bindNull(4);
                } else {
                    statement.m.bindString(4, entity.url);
                }
                final long _tmp;
                // Flags are written as 1 or 0. The history loader reads any nonzero value as true.
                _tmp = entity.isDownloadEnabled ? 1L : 0L;
                statement.m.bindLong(5, _tmp);
                final long _tmp_1;
                _tmp_1 = entity.isImageUploaded ? 1L : 0L;
                statement.m.bindLong(6, _tmp_1);
                final long _tmp_2;
                _tmp_2 = entity.isAudioUploaded ? 1L : 0L;
                statement.m.bindLong(7, _tmp_2);
                if (entity.chinaPassword == null) {
                    statement.m.bindNull(8);
                } else {
                    statement.m.bindString(8, entity.chinaPassword);
                }
                if (entity.savedAudioPath == null) {
                    statement.m.bindNull(9);
                } else {
                    statement.m.bindString(9, entity.savedAudioPath);
                }
                if (entity.imagePathWithoutQrCode == null) {
                    statement.m.bindNull(10);
                } else {
                    statement.m.bindString(10, entity.imagePathWithoutQrCode);
                }
                if (entity.deviceInfo == null) {
                    statement.m.bindNull(11);
                } else {
                    statement.m.bindString(11, entity.deviceInfo);
                }
                if (entity.firmwareVersion == null) {
                    statement.m.bindNull(12);
                } else {
                    statement.m.bindString(12, entity.firmwareVersion);
                }
                if (entity.printerColor == null) {
                    statement.m.bindNull(13);
                } else {
                    statement.m.bindString(13, entity.printerColor);
                }
                // photo_id is the uid of the owning ImageHistoryEntity, and it is the key used
                // when loading history.
                statement.m.bindLong(14, entity.photoId);
            }
        };

        this.deleteAdapter = new b_2<SoundChekiEntity>(database) {
            @Override
            public String c() {
                // Only uid is matched, so every other field of the entity passed in is ignored.
                return "DELETE FROM `SoundChekiEntity` WHERE `uid` = ?";
            }

            @Override
            public void e(f statement, SoundChekiEntity entity) {
                statement.m.bindLong(1, entity.uid);
            }
        };

        // Each update takes the new value first and the target uid second, in placeholder order.
        this.updateImageUploadedQuery = new k_2(database) {
            @Override
            public String c() {
                return "UPDATE SoundChekiEntity SET is_image_uploaded =? WHERE uid =?";
            }
        };

        this.updatePrinterColorQuery = new k_2(database) {
            @Override
            public String c() {
                return "UPDATE SoundChekiEntity SET printer_color =? WHERE uid =?";
            }
        };

        this.updateAudioUploadedQuery = new k_2(database) {
            @Override
            public String c() {
                return "UPDATE SoundChekiEntity SET is_audio_uploaded =? WHERE uid =?";
            }
        };

        this.updateExpiryDateQuery = new k_2(database) {
            @Override
            public String c() {
                return "UPDATE SoundChekiEntity SET expiry_date =? WHERE uid =?";
            }
        };
    }

}
