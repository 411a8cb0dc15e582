/*
 * Inserts and deletes ImageHistoryEntity rows, each holding an image path, a printed date and
 * region and type codes, through Room. The constructor builds both adapters against one database,
 * and the public methods hand them to DaoSupport. A DateFormatter turns printedDate into text
 * before it is bound.
 */
package app.model;

import app.date.DateFormatter;
import app.print.history.ImageHistoryEntity;

public final class ImageHistoryDaoImpl implements PrintDao {
  public final androidx.room.RoomDatabase database;

  public final androidx.room.EntityInsertionAdapter<ImageHistoryEntity> insertionAdapter;

  public final androidx.room.EntityDeletionOrUpdateAdapter<ImageHistoryEntity> deletionAdapter;

  public final DateFormatter dateConverter = new DateFormatter();

  public ImageHistoryDaoImpl(androidx.room.RoomDatabase __db) {
    database = __db;
    insertionAdapter = new androidx.room.EntityInsertionAdapter<ImageHistoryEntity>(__db) {
      @Override
      protected String createQuery() {
        // nullif turns a uid of 0 into NULL so a fresh key can be generated. A repeated non-zero
        // uid aborts the insert.
        return "INSERT OR ABORT INTO `ImageHistoryEntity` (`uid`,`image_path`,`printed_date`,`app_region`,`image_type`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ImageHistoryEntity entity) {
        stmt.bindLong(1, entity.uid);
        if (entity.imagePath == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.imagePath);
        }
        final String _tmp;
        // format may yield null, which is then bound as SQL NULL instead of a string.
        _tmp = ImageHistoryDaoImpl.this.dateConverter.format(entity.printedDate);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // appRegion and imageType are stored as plain integers with no conversion.
        stmt.bindLong(4, entity.appRegion);
        stmt.bindLong(5, entity.imageType);
      }
    };
    deletionAdapter = new androidx.room.EntityDeletionOrUpdateAdapter<ImageHistoryEntity>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `ImageHistoryEntity` WHERE `uid` = ?";
      }

      @Override
      public void bind(androidx.sqlite.db.SupportSQLiteStatement stmt, ImageHistoryEntity entity) {
        stmt.bindLong(1, entity.uid);
      }
    };
  }

  @Override
  public long insertImageHistory(ImageHistoryEntity entity) {
    return DaoSupport.insert(database, insertionAdapter, entity);
  }

  @Override
  public int deleteImageHistory(ImageHistoryEntity entity) {
    // Only the entity's uid reaches the DELETE, and the count returned comes from
    // DaoSupport.delete.
    return DaoSupport.delete(database, deletionAdapter, entity);
  }
}
