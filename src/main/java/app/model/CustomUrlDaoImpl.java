package app.model;

import app.print.history.CustomUrlEntity;

public final class CustomUrlDaoImpl implements CustomUrlDao {
  public final h.u.g_2 database;

  public final h.u.c<CustomUrlEntity> insertionAdapter;

  public final h.u.b_2<CustomUrlEntity> deletionAdapter;

  public CustomUrlDaoImpl(h.u.g_2 __db) {
    database = __db;
    insertionAdapter = new h.u.c<CustomUrlEntity>(__db) {
      @Override
      public String c() {
        // nullif stores a uid of 0 as NULL, so 0 marks an unkeyed row. OR ABORT fails the insert
        // on a uid clash.
        return "INSERT OR ABORT INTO `CustomUrlEntity` (`uid`,`qr_code_url_path`,`photo_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void e(h.w.a.f.f stmt, CustomUrlEntity entity) {
        stmt.m.bindLong(1, entity.uid);
        if (entity.qrCodeUrlPath == null) {
          stmt.m.bindNull(2);
        } else {
          stmt.m.bindString(2, entity.qrCodeUrlPath);
        }
        stmt.m.bindLong(3, entity.photoId);
      }
    };
    deletionAdapter = new h.u.b_2<CustomUrlEntity>(__db) {
      @Override
      public String c() {
        // Only uid is bound, so the path and photo id have no effect on deletion.
        return "DELETE FROM `CustomUrlEntity` WHERE `uid` = ?";
      }

      @Override
      public void e(h.w.a.f.f stmt, CustomUrlEntity entity) {
        stmt.m.bindLong(1, entity.uid);
      }
    };
  }
}
