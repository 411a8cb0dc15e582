/*
 * Stores and lists FGIconEntity rows, each holding an icon path, an extraction time and a white
 * flag, through Room. Insert and delete use adapters built in the constructor, while listing and
 * counting go through DaoSupport.query. One DateFormatter converts extractedAt to text on write
 * and parses it back on read, so both directions share one format.
 */
package app.model;

import app.date.DateFormatter;
import app.print.history.FGIconEntity;

public final class FGIconDaoImpl implements AlbumDao {
  public final androidx.room.RoomDatabase database;

  public final androidx.room.EntityInsertionAdapter<FGIconEntity> insertionAdapter;

  public final androidx.room.EntityDeletionOrUpdateAdapter<FGIconEntity> deletionAdapter;

  /**
   * Field initializers run before the constructor body, so this converter exists before the
   * insertion adapter that captures it is built.
   */
  public final DateFormatter dateConverter = new DateFormatter();

  public FGIconDaoImpl(androidx.room.RoomDatabase __db) {
    database = __db;
    insertionAdapter = new androidx.room.EntityInsertionAdapter<FGIconEntity>(__db) {
      @Override
      protected String createQuery() {
        // Unlike the other tables here, OR REPLACE overwrites an existing row with the same id
        // instead of failing. An id of 0 becomes NULL through nullif and gets a fresh key.
        return "INSERT OR REPLACE INTO `FGIconEntity` (`id`,`icon_path`,`extracted_at`,`is_white`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, FGIconEntity entity) {
        stmt.bindLong(1, entity.id);
        if (entity.iconPath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.iconPath);
        }
        final String _tmp;
        // When format returns null, the column is bound as SQL NULL.
        _tmp = FGIconDaoImpl.this.dateConverter.format(entity.extractedAt);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final int _tmp_1;
        _tmp_1 = entity.isWhite ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
      }
    };
    deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<FGIconEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `FGIconEntity` WHERE `id` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, FGIconEntity entity) {
        stmt.bindLong(1, entity.id);
      }
    };
  }

  @Override
  public java.util.List<FGIconEntity> getIcons() {
    // Rows come back in ascending id order, and an empty table gives an empty list. Each row is
    // rebuilt field by field, with the date parsed by the same converter used on insert.
    return DaoSupport.query(database, "SELECT * FROM FGIconEntity ORDER BY id", new Object[0], c -> {
      FGIconEntity entity = new FGIconEntity();
      entity.id = c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "id"));
      entity.iconPath = c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "icon_path"));
      entity.extractedAt = dateConverter.parse(c.getString(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "extracted_at")));
      entity.isWhite = c.getInt(androidx.room.util.CursorUtil.getColumnIndexOrThrow(c, "is_white")) != 0;
      return entity;
    });
  }

  @Override
  public int getIconCount() {
    // COUNT(*) always returns exactly one row, so get(0) exists even for an empty table, where the
    // count is 0.
    return DaoSupport.query(database, "SELECT COUNT(*) FROM FGIconEntity", new Object[0], c -> c.getInt(0)).get(0);
  }

  @Override
  public long insert(FGIconEntity entity) {
    return DaoSupport.insert(database, insertionAdapter, entity);
  }

  @Override
  public int delete(FGIconEntity entity) {
    // Only the entity's id reaches the DELETE, and the int result comes from DaoSupport.delete.
    return DaoSupport.delete(database, deletionAdapter, entity);
  }
}
