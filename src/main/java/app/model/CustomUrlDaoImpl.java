/*
 * Writes CustomUrlEntity rows, each holding a QR-code URL path and a photo id, into the
 * CustomUrlEntity table through Room. The constructor prepares an insertion adapter and a
 * delete-by-uid adapter against one database. insertCustomUrl passes the database and the
 * insertion adapter to DaoSupport.
 */
package app.model;

import app.print.history.CustomUrlEntity;

public final class CustomUrlDaoImpl implements CollageDao {
  public final androidx.room.RoomDatabase database;

  public final androidx.room.EntityInsertionAdapter<CustomUrlEntity> insertionAdapter;

  public final androidx.room.EntityDeletionOrUpdateAdapter<CustomUrlEntity> deletionAdapter;

  public CustomUrlDaoImpl(androidx.room.RoomDatabase __db) {
    database = __db;
    insertionAdapter = new androidx.room.EntityInsertionAdapter<CustomUrlEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif inserts a uid of 0 as NULL so SQLite can assign the key. A duplicate non-zero uid
        // aborts the insert instead of overwriting.
        return "INSERT OR ABORT INTO `CustomUrlEntity` (`uid`,`qr_code_url_path`,`photo_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CustomUrlEntity entity) {
        stmt.bindLong(1, entity.uid);
        // A null path is bound as SQL NULL, since bindString needs a non-null value. photo_id is a
        // primitive and is always bound as a number.
        if (entity.qrCodeUrlPath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.qrCodeUrlPath);
        }
        stmt.bindLong(3, entity.photoId);
      }
    };
    deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<CustomUrlEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `CustomUrlEntity` WHERE `uid` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, CustomUrlEntity entity) {
        stmt.bindLong(1, entity.uid);
      }
    };
  }

  @Override
  public long insertCustomUrl(CustomUrlEntity entity) {
    return DaoSupport.insert(database, insertionAdapter, entity);
  }
}
