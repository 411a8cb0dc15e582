package app.model;

import app.date.DateFormatter;
import app.print.history.FGIconEntity;

public final class FGIconDaoImpl implements FGIconDao {
  public final h.u.g_2 database;

  public final h.u.c<FGIconEntity> insertionAdapter;

  public final h.u.b_2<FGIconEntity> deletionAdapter;

  public final DateFormatter dateConverter = new DateFormatter();

  public FGIconDaoImpl(h.u.g_2 __db) {
    database = __db;
    insertionAdapter = new h.u.c<FGIconEntity>(__db) {
      @Override
      public String c() {
        // Unlike the other history tables, this uses OR REPLACE, so an insert whose id clashes
        // overwrites that row instead of failing. An id of 0 becomes NULL.
        return "INSERT OR REPLACE INTO `FGIconEntity` (`id`,`icon_path`,`extracted_at`,`is_white`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void e(h.w.a.f.f stmt, FGIconEntity entity) {
        stmt.m.bindLong(1, entity.id);
        if (entity.iconPath == null) {
          stmt.m.bindNull(2);
        } else {
          stmt.m.bindString(2, entity.iconPath);
        }
        final String _tmp;
        // The date is stored as formatted text. A null result from the formatter binds NULL.
        _tmp = FGIconDaoImpl.this.dateConverter.format(entity.extractedAt);
        if (_tmp == null) {
          stmt.m.bindNull(3);
        } else {
          stmt.m.bindString(3, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = entity.isWhite ? 1 : 0;
        stmt.m.bindLong(4, _tmp_1);
      }
    };
    deletionAdapter = new h.u.b_2<FGIconEntity>(__db) {
      @Override
      public String c() {
        return "DELETE FROM `FGIconEntity` WHERE `id` = ?";
      }

      @Override
      public void e(h.w.a.f.f stmt, FGIconEntity entity) {
        stmt.m.bindLong(1, entity.id);
      }
    };
  }
}
