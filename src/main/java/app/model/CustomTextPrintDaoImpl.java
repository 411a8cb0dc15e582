/*
 * Maps CustomTextPrintEntity objects to and from the CustomTextPrintEntity table of a Room
 * database. The constructor builds one insertion adapter, one delete-by-uid adapter and four
 * reusable single-column UPDATE statements, all tied to the same database. Each public method then
 * hands the database and one of these prepared pieces to DaoSupport. Reads go through
 * DaoSupport.query with the row mapper read. The fourteen columns written by the insert binder are
 * the same fourteen that read takes back by name.
 */
package app.model;

import app.print.history.CustomTextPrintEntity;

public final class CustomTextPrintDaoImpl implements ImageDao {
  public final androidx.room.RoomDatabase database;

  /**
   * Built once in the constructor and reused for every insert, so its SQL text and its bind method
   * must stay in step.
   */
  public final androidx.room.EntityInsertionAdapter<CustomTextPrintEntity> insertionAdapter;

  public final androidx.room.EntityDeletionOrUpdateAdapter<CustomTextPrintEntity> deletionAdapter;

  /**
   * Each of the four update statements has two placeholders, the new value first and the uid
   * second. Each update method passes the value before the uid, matching that order.
   */
  public final androidx.room.SharedSQLiteStatement updateImageUploadedStatement;

  public final androidx.room.SharedSQLiteStatement updatePrinterColorStatement;

  public final androidx.room.SharedSQLiteStatement updateTextUploadedStatement;

  public final androidx.room.SharedSQLiteStatement updateExpiryDateStatement;

  public CustomTextPrintDaoImpl(androidx.room.RoomDatabase __db) {
    database = __db;
    insertionAdapter = new androidx.room.EntityInsertionAdapter<CustomTextPrintEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif(?, 0) turns a uid of 0 into NULL, so a new entity left at uid 0 lets SQLite
        // assign the key for an integer primary key, while uid 7 is stored as 7. OR ABORT makes a
        // duplicate non-zero uid fail the insert instead of replacing the existing row.
        return "INSERT OR ABORT INTO `CustomTextPrintEntity` (`uid`,`custom_text_uid`,`expiry_date`,`URL`,`is_download_enabled`,`is_image_uploaded`,`is_text_uploaded`,`china_password`,`saved_text_path`,`image_path_without_qr_code`,`device_info`,`firmware_version`,`printer_color`,`photo_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CustomTextPrintEntity entity) {
        // Placeholder indexes 1 to 14 follow the column list in the INSERT text. Adding or
        // reordering a column means shifting every index after it.
        stmt.bindLong(1, entity.uid);
        // Nullable strings get an explicit bindNull because bindString does not accept null.
        if (entity.customTextUid == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.customTextUid);
        }
        if (entity.expiryDate == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.expiryDate);
        }
        if (entity.URL == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.URL);
        }
        final int _tmp;
        // Booleans are stored as 1 or 0. read converts them back with != 0, so true is written as
        // 1 and read back as true.
        _tmp = entity.isDownloadEnabled ? 1 : 0;
        stmt.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isImageUploaded ? 1 : 0;
        stmt.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isTextUploaded ? 1 : 0;
        stmt.bindLong(7, _tmp_2);
        if (entity.chinaPassword == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, entity.chinaPassword);
        }
        if (entity.savedTextPath == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, entity.savedTextPath);
        }
        if (entity.imagePathWithoutQRCode == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, entity.imagePathWithoutQRCode);
        }
        if (entity.deviceInfo == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, entity.deviceInfo);
        }
        if (entity.firmwareVersion == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.firmwareVersion);
        }
        if (entity.printerColor == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, entity.printerColor);
        }
        // photo_id is a primitive number bound directly, so it has no null case.
        stmt.bindLong(14, entity.photoId);
      }
    };
    deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<CustomTextPrintEntity>(__db) {
      @Override
      protected String createQuery() {
        // Deletion matches on uid alone, and every other field of the passed entity is ignored.
        return "DELETE FROM `CustomTextPrintEntity` WHERE `uid` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CustomTextPrintEntity entity) {
        stmt.bindLong(1, entity.uid);
      }
    };
    updateImageUploadedStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        final String _query = "UPDATE CustomTextPrintEntity SET is_image_uploaded =? WHERE uid =?";
        return _query;
      }
    };
    updatePrinterColorStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        final String _query = "UPDATE CustomTextPrintEntity SET printer_color =? WHERE uid =?";
        return _query;
      }
    };
    updateTextUploadedStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        final String _query = "UPDATE CustomTextPrintEntity SET is_text_uploaded =? WHERE uid =?";
        return _query;
      }
    };
    updateExpiryDateStatement = new androidx.room.SharedSQLiteStatement(__db) {
      @Override
      protected String createQuery() {
        final String _query = "UPDATE CustomTextPrintEntity SET expiry_date =? WHERE uid =?";
        return _query;
      }
    };
  }

  @Override
  public long insertCustomText(CustomTextPrintEntity entity) {
    return DaoSupport.insert(database, insertionAdapter, entity);
  }

  @Override
  public CustomTextPrintEntity getCustomTextFromID(int uid) {
    // The uid is passed as a bind argument rather than concatenated into the SQL, and read maps
    // each returned row.
    java.util.List<CustomTextPrintEntity> rows = DaoSupport.query(database, "SELECT * FROM CustomTextPrintEntity WHERE uid = ?", new Object[]{uid}, c -> read(c));
    // When no row matches, the method returns null instead of throwing. If several rows came back,
    // only the first would be used.
    return rows.isEmpty() ? null : rows.get(0);
  }

  @Override
  public int updateExpiryDate(String expiryDate, int uid) {
    // Returns the int from DaoSupport.update. For a uid with no row, the UPDATE changes nothing.
    return DaoSupport.update(database, updateExpiryDateStatement, expiryDate, uid);
  }

  @Override
  public int updateImageUploaded(boolean isUploaded, int uid) {
    // The boolean goes to DaoSupport as is, so turning it into a column value is left to that
    // call.
    return DaoSupport.update(database, updateImageUploadedStatement, isUploaded, uid);
  }

  @Override
  public int updateTextUploaded(boolean isUploaded, int uid) {
    return DaoSupport.update(database, updateTextUploadedStatement, isUploaded, uid);
  }

  @Override
  public int updatePrinterColor(String printerColor, int uid) {
    return DaoSupport.update(database, updatePrinterColorStatement, printerColor, uid);
  }

  /**
   * Each column is looked up by name with getColumnIndexOrThrow, so a missing column throws
   * instead of reading a wrong index. The values are passed positionally, so their order must
   * match the parameters of the CustomTextPrintEntity constructor.
   */
  private static CustomTextPrintEntity read(android.database.Cursor c) {
    return new CustomTextPrintEntity(c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "uid")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "custom_text_uid")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "expiry_date")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "URL")),
        c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "is_download_enabled")) != 0,
        c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "is_image_uploaded")) != 0,
        c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "is_text_uploaded")) != 0,
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "china_password")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "saved_text_path")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "image_path_without_qr_code")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "device_info")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "firmware_version")),
        c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "printer_color")),
        c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "photo_id")));
  }
}
