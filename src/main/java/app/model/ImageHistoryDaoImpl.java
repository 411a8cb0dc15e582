package app.model;

import app.date.DateFormatter;
import app.print.history.ImageHistoryEntity;

public final class ImageHistoryDaoImpl implements ImageHistoryDao {
  public final h.u.g_2 database;

  public final h.u.c<ImageHistoryEntity> insertionAdapter;

  public final h.u.b_2<ImageHistoryEntity> deletionAdapter;

  public final DateFormatter dateConverter = new DateFormatter();

  public ImageHistoryDaoImpl(h.u.g_2 __db) {
    database = __db;
    insertionAdapter = new h.u.c<ImageHistoryEntity>(__db) {
      @Override
      public String c() {
        // The column order fixes bind slots 1 to 5 below. A uid of 0 is stored as NULL, and a uid
        // clash aborts the insert.
        return "INSERT OR ABORT INTO `ImageHistoryEntity` (`uid`,`image_path`,`printed_date`,`app_region`,`image_type`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void e(h.w.a.f.f stmt, ImageHistoryEntity entity) {
        stmt.m.bindLong(1, entity.uid);
        if (entity.imagePath == null) {
          stmt.m.bindNull(2);
        } else {
          stmt.m.bindString(2, entity.imagePath);
        }
        final String _tmp;
        // printedDate is stored as the formatter's text. A null result binds NULL.
        _tmp = ImageHistoryDaoImpl.this.dateConverter.format(entity.printedDate);
        if (_tmp == null) {
          stmt.m.bindNull(3);
        } else {
          stmt.m.bindString(3, _tmp);
        }
        // Region and type go in as integers with no null check.
        stmt.m.bindLong(4, entity.appRegion);
        stmt.m.bindLong(5, entity.imageType);
      }
    };
    deletionAdapter = new h.u.b_2<ImageHistoryEntity>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `ImageHistoryEntity` WHERE `uid` = ?";
      }

      @Override
      public void e(h.w.a.f.f stmt, ImageHistoryEntity entity) {
        stmt.m.bindLong(1, entity.uid);
      }
    };
  }
}
