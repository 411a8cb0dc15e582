package app.model;

import app.print.history.CustomTextPrintEntity;

public final class CustomTextPrintDaoImpl implements CustomTextPrintDao {
  public final h.u.g_2 database;

  public final h.u.c<CustomTextPrintEntity> insertionAdapter;

  public final h.u.b_2<CustomTextPrintEntity> deletionAdapter;

  public final h.u.k_2 updateImageUploadedStatement;

  public final h.u.k_2 updatePrinterColorStatement;

  public final h.u.k_2 updateTextUploadedStatement;

  public final h.u.k_2 updateExpiryDateStatement;

  public CustomTextPrintDaoImpl(h.u.g_2 __db) {
    database = __db;
    insertionAdapter = new h.u.c<CustomTextPrintEntity>(__db) {
      @Override
      public String c() {
        // The column order here fixes the bind slots used below, 1 to 14. nullif stores a uid of 0
        // as NULL, so 0 marks a row with no key yet. OR ABORT makes a clashing uid fail the
        // insert.
        return "INSERT OR ABORT INTO `CustomTextPrintEntity` (`uid`,`custom_text_uid`,`expiry_date`,`URL`,`is_download_enabled`,`is_image_uploaded`,`is_text_uploaded`,`china_password`,`saved_text_path`,`image_path_without_qr_code`,`device_info`,`firmware_version`,`printer_color`,`photo_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void e(h.w.a.f.f stmt, CustomTextPrintEntity entity) {
        stmt.m.bindLong(1, entity.uid);
        // Each nullable text field binds SQL NULL when absent, never an empty string.
        if (entity.customTextUid == null) {
          stmt.m.bindNull(2);
        } else {
          stmt.m.bindString(2, entity.customTextUid);
        }
        if (entity.expiryDate == null) {
          stmt.m.bindNull(3);
        } else {
          stmt.m.bindString(3, entity.expiryDate);
        }
        if (entity.url == null) {
          stmt.m.bindNull(4);
        } else {
          stmt.m.bindString(4, entity.url);
        }
        // Booleans are stored as 1 or 0. The three flags fill slots 5 to 7 in that order.
        final int _tmp;
        _tmp = entity.isDownloadEnabled ? 1 : 0;
        stmt.m.bindLong(5, _tmp);
        final int _tmp_1;
        _tmp_1 = entity.isImageUploaded ? 1 : 0;
        stmt.m.bindLong(6, _tmp_1);
        final int _tmp_2;
        _tmp_2 = entity.isTextUploaded ? 1 : 0;
        stmt.m.bindLong(7, _tmp_2);
        if (entity.chinaPassword == null) {
          stmt.m.bindNull(8);
        } else {
          stmt.m.bindString(8, entity.chinaPassword);
        }
        if (entity.savedTextPath == null) {
          stmt.m.bindNull(9);
        } else {
          stmt.m.bindString(9, entity.savedTextPath);
        }
        if (entity.imagePathWithoutQRCode == null) {
          stmt.m.bindNull(10);
        } else {
          stmt.m.bindString(10, entity.imagePathWithoutQRCode);
        }
        if (entity.deviceInfo == null) {
          stmt.m.bindNull(11);
        } else {
          stmt.m.bindString(11, entity.deviceInfo);
        }
        if (entity.firmwareVersion == null) {
          stmt.m.bindNull(12);
        } else {
          stmt.m.bindString(12, entity.firmwareVersion);
        }
        if (entity.printerColor == null) {
          stmt.m.bindNull(13);
        } else {
          stmt.m.bindString(13, entity.printerColor);
        }
        // photo_id is bound as a number with no null check.
        stmt.m.bindLong(14, entity.photoId);
      }
    };
    deletionAdapter = new h.u.b_2<CustomTextPrintEntity>(__db) {
      @Override
      public String c() {
        // Rows are matched on uid alone, so the entity's other fields play no part.
        return "DELETE FROM `CustomTextPrintEntity` WHERE `uid` = ?";
      }

      @Override
      public void e(h.w.a.f.f stmt, CustomTextPrintEntity entity) {
        stmt.m.bindLong(1, entity.uid);
      }
    };
    updateImageUploadedStatement = new h.u.k_2(__db) {
      @Override
      public String c() {
        // Slot 1 takes the new flag value and slot 2 the uid of the row to change.
        final String _query = "UPDATE CustomTextPrintEntity SET is_image_uploaded =? WHERE uid =?";
        return _query;
      }
    };
    updatePrinterColorStatement = new h.u.k_2(__db) {
      @Override
      public String c() {
        // Same shape as the other updates: the new printer_color comes first, then the uid.
        final String _query = "UPDATE CustomTextPrintEntity SET printer_color =? WHERE uid =?";
        return _query;
      }
    };
    updateTextUploadedStatement = new h.u.k_2(__db) {
      @Override
      public String c() {
        final String _query = "UPDATE CustomTextPrintEntity SET is_text_uploaded =? WHERE uid =?";
        return _query;
      }
    };
    updateExpiryDateStatement = new h.u.k_2(__db) {
      @Override
      public String c() {
        // expiry_date is set as text, the same column the insert fills from expiryDate.
        final String _query = "UPDATE CustomTextPrintEntity SET expiry_date =? WHERE uid =?";
        return _query;
      }
    };
  }
}
