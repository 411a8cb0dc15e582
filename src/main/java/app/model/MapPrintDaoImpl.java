package app.model;

import app.print.history.MapPrintEntity;

public final class MapPrintDaoImpl implements MapPrintDao {
  public final h.u.g_2 database;

  public final h.u.c<MapPrintEntity> insertionAdapter;

  public final h.u.b_2<MapPrintEntity> deletionAdapter;

  public MapPrintDaoImpl(h.u.g_2 __db) {
    database = __db;
    insertionAdapter = new h.u.c<MapPrintEntity>(__db) {
      @Override
      public String c() {
        // nullif stores a uid of 0 as NULL, so 0 marks an unkeyed row. OR ABORT fails the insert
        // if the uid already exists.
        return "INSERT OR ABORT INTO `MapPrintEntity` (`uid`,`google_map_url`,`photo_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void e(h.w.a.f.f stmt, MapPrintEntity entity) {
        stmt.m.bindLong(1, entity.uid);
        if (entity.googleMapUrl == null) {
          stmt.m.bindNull(2);
        } else {
          stmt.m.bindString(2, entity.googleMapUrl);
        }
        stmt.m.bindLong(3, entity.photoId);
      }
    };
    deletionAdapter = new h.u.b_2<MapPrintEntity>(__db) {
      @Override
      public String c() {
        // Only the uid selects the row to delete.
        return "DELETE FROM `MapPrintEntity` WHERE `uid` = ?";
      }

      @Override
      public void e(h.w.a.f.f stmt, MapPrintEntity entity) {
        stmt.m.bindLong(1, entity.uid);
      }
    };
  }
}
