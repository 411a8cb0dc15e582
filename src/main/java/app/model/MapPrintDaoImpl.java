/*
 * Inserts MapPrintEntity rows, each holding a map URL and a photo id, into the MapPrintEntity
 * table through Room. The constructor builds an insertion adapter and a delete-by-uid adapter on
 * the given database. insertMapPrint passes the database and the insertion adapter to DaoSupport.
 */
package app.model;

import app.print.history.MapPrintEntity;

public final class MapPrintDaoImpl implements SettingDao {
  public final androidx.room.RoomDatabase database;

  public final androidx.room.EntityInsertionAdapter<MapPrintEntity> insertionAdapter;

  public final androidx.room.EntityDeletionOrUpdateAdapter<MapPrintEntity> deletionAdapter;

  public MapPrintDaoImpl(androidx.room.RoomDatabase __db) {
    database = __db;
    insertionAdapter = new androidx.room.EntityInsertionAdapter<MapPrintEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif stores a uid of 0 as NULL so SQLite picks the key. A duplicate non-zero uid
        // aborts the insert rather than replacing the row.
        return "INSERT OR ABORT INTO `MapPrintEntity` (`uid`,`google_map_url`,`photo_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, MapPrintEntity entity) {
        stmt.bindLong(1, entity.uid);
        // A null URL is bound as SQL NULL, since bindString needs a non-null value.
        if (entity.googleMapUrl == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.googleMapUrl);
        }
        stmt.bindLong(3, entity.photoId);
      }
    };
    deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<MapPrintEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `MapPrintEntity` WHERE `uid` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, MapPrintEntity entity) {
        stmt.bindLong(1, entity.uid);
      }
    };
  }

  @Override
  public long insertMapPrint(MapPrintEntity entity) {
    return DaoSupport.insert(database, insertionAdapter, entity);
  }
}
