/*
 * Builds the print-history list. One query reads every ImageHistoryEntity row, newest printed_date
 * first. Four batch loaders then attach a SoundChekiEntity, CustomUrlEntity, MapPrintEntity and
 * CustomTextPrintEntity to each row by matching their photo_id to the row's uid. getPrintHistory
 * gathers all uids as keys of four LongSparseArray maps with null values and hands each map to its
 * loader, which fills the values in place. It then walks the rows again to pair each row with its
 * lookups. The loaders split key sets larger than 999 into chunks and call themselves on each
 * chunk.
 */
package app.model;

import android.database.Cursor;

import app.date.DateFormatter;
import app.print.history.CustomTextPrintEntity;
import app.print.history.CustomUrlEntity;
import app.print.history.ImageHistoryEntity;
import app.print.history.MapPrintEntity;
import app.print.history.PrintHistory;
import app.print.history.SoundChekiEntity;

import androidx.collection.LongSparseArray;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.room.util.CursorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the database handle and a date parser, so each call works only on the
 * caller's map or a fresh query.
 */
public final class PrintHistoryDao {

    /**
     * Every query in this class goes through this handle, and getPrintHistory also uses it to open
     * and end the transaction around the loaders.
     */
    public final RoomDatabase database;
    /**
     * Parses the printed_date text of each ImageHistoryEntity row in getPrintHistory; the one
     * instance is reused for every row of every call.
     */
    public final DateFormatter dateFormatter = new DateFormatter();


    /**
     * Stores the handle only; no query runs until a load method or getPrintHistory is called.
     */
    public PrintHistoryDao(RoomDatabase database) {
        this.database = database;
    }


    /**
     * Fills the map in place. On return each key maps to the MapPrintEntity whose photo_id equals
     * it, or stays null when no such row exists. Keys are never added or removed; only values are
     * replaced. If several rows share a photo_id, the cursor order decides, and the last one read
     * wins because each overwrites the value put before it.
     */
    public final void loadMapPrints(LongSparseArray<MapPrintEntity> map){
        // map keys are ImageHistoryEntity uids
        if (map.isEmpty()) {
            // An empty key set would give an empty IN () clause, so the method returns before any
            // SQL is built and the map stays empty.
            return;
        }
        // split into chunks of 999 bound arguments per query
        if (map.size() > 999) {
            // With 2500 keys, for example, the loop fills map2 with keys 0 to 998, loads it and
            // copies it back, then does the same for keys 999 to 1997. The remaining 502 keys are
            // loaded after the loop by the count > 0 branch. Each recursive call sees at most 999
            // keys and so takes the direct query path, which keeps each IN list within SQLite's
            // long-standing default limit of 999 bound parameters.
            LongSparseArray<MapPrintEntity> map2 = new LongSparseArray<>(999);
            int count = 0;
            int limit = map.size();
            int i = 0;
            while(i < limit) {
                // The chunk starts with null values; the recursive call replaces them with loaded
                // entities where rows match.
                map2.put(map.keyAt(i), null);
                ++i;
                ++count;
                if (count == 999) {
                    loadMapPrints(map2);
                    // Copying the chunk back writes every chunk key into the caller's map. Any
                    // value the map held for such a key is replaced, and it becomes null when no
                    // row matched.
                    map.putAll(map2);
                    map2 = new LongSparseArray<>(999);
                    count = 0;
                }
            }
            // Loads the last partial chunk; when the size is an exact multiple of 999, count is 0
            // here and no extra query runs.
            if (count > 0) {
                loadMapPrints(map2);
                map.putAll(map2);
            }
            // Returning here keeps the oversized map from ever being bound as a single query.
            return;
        }
        StringBuilder _stringBuilder = new StringBuilder();
        // The IN list gets one ? per key, so the SQL text changes with the key count, while the
        // keys themselves are bound as values and not spliced into the string.
        _stringBuilder.append("SELECT `uid`,`google_map_url`,`photo_id` FROM `MapPrintEntity` WHERE `photo_id` IN (");
        final int _inputSize = map.size();
        // Appends _inputSize comma-separated placeholders; for three keys the clause reads IN
        // (?,?,?).
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        // The argument count must equal the number of placeholders appended above, or the last
        // bind position would fall outside the statement.
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Bind positions are 1-based, so key i of the map goes to placeholder i + 1 through
        // _argIndex, in the map's key order.
        for (int i = 0; i < map.size(); i++) {
            final long _item = map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        // Runs the query with no cancellation signal; the cursor is closed in the finally block
        // whatever happens while reading.
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "photo_id");
            // Without a photo_id column no row can be tied to a key, so every value stays as it
            // was; the finally block still closes the cursor on this early return.
            if (_itemKeyIndex == -1) {
                return;
            }
            // index value 0 in cursor = MapPrintEntity uid(0)
            final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
            // index value 1 in cursor = MapPrintEntity google_map_url(1)
            final int _cursorIndexOfGoogleMapUrl =
                    CursorUtil.getColumnIndex(_cursor, "google_map_url");
            // index value 2 in cursor = MapPrintEntity photo_id(2)
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndex(_cursor, "photo_id");
            // Column indexes are resolved once before the loop and reused for each row.
            while (_cursor.moveToNext()) {
                // photo_id of the MapPrintEntity row is the uid of the ImageHistoryEntity it belongs to
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // only rows whose photo_id is one of the requested keys are kept
                if (map.containsKey(_tmpKey)) {
                    // item = MapPrintEntity
                    final MapPrintEntity _item_1;
                    // item.uid
                    if (_cursorIndexOfUid == -1) {
                        // A missing uid column leaves uid at whatever the no-argument constructor
                        // sets, while the other branch reads it from the row as an int.
                        _item_1 = new MapPrintEntity();
                    } else {
                        _item_1 = new MapPrintEntity();
                        _item_1.uid = _cursor.getInt(_cursorIndexOfUid);
                    }
                    // item.google_map_url
                    if (_cursorIndexOfGoogleMapUrl != -1) {
                        // google_map_url and photo_id are set only when their columns exist;
                        // otherwise the fields keep their constructor values.
                        _item_1.googleMapUrl = _cursor.getString(_cursorIndexOfGoogleMapUrl);
                    }
                    // item.photo_id
                    if (_cursorIndexOfPhotoId != -1) {
                        _item_1.photoId = _cursor.getInt(_cursorIndexOfPhotoId);
                    }
                    // in map with key ImageHistoryEntity UID add the item MapPrintEntity
                    map.put(_tmpKey, _item_1);
                }
            }
        } finally {
            // Closing here covers the normal end, the early return and any exception from the
            // cursor reads.
            _cursor.close();
        }
    }

    /**
     * Same contract as loadMapPrints, for CustomTextPrintEntity: values are filled in place for
     * existing keys, unmatched keys stay null, and with duplicate photo_id rows the last row read
     * wins. Unlike the map and URL loaders, it builds the entity through its fourteen-argument
     * constructor. Each column is therefore first read into a local, with a default for absent
     * columns.
     */
    public final void loadCustomTexts(LongSparseArray<CustomTextPrintEntity> map) {
        // map keys are ImageHistoryEntity uids
        if (map.isEmpty()) {
            return;
        }
        // split into chunks of 999 bound arguments per query
        if (map.size() > 999) {
            // Chunks work as in loadMapPrints: each recursive call receives at most 999 keys with
            // null values, and its results are copied back into the caller's map.
            LongSparseArray<CustomTextPrintEntity> map2 = new LongSparseArray<>(999);
            int count = 0;
            int limit = map.size();
            int i = 0;
            while(i < limit) {
                map2.put(map.keyAt(i), null);
                ++i;
                ++count;
                if (count == 999) {
                    // The recursive call fills map2's values, and putAll then copies all of its
                    // entries, matched or null, back into map.
                    loadCustomTexts(map2);
                    map.putAll(map2);
                    map2 = new LongSparseArray<>(999);
                    count = 0;
                }
            }
            if (count > 0) {
                loadCustomTexts(map2);
                map.putAll(map2);
            }
            return;
        }
        StringBuilder _stringBuilder = new StringBuilder();
        // Selects fourteen columns whose order matches the constructor arguments used below; a
        // column added here also needs a matching local and constructor argument.
        _stringBuilder.append("SELECT `uid`,`custom_text_uid`,`expiry_date`,`URL`,`is_download_enabled`,`is_image_uploaded`,`is_text_uploaded`,`china_password`,`saved_text_path`,`image_path_without_qr_code`,`device_info`,`firmware_version`,`printer_color`,`photo_id` FROM `CustomTextPrintEntity` WHERE `photo_id` IN (");
        final int _inputSize = map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < map.size(); i++) {
            final long _item = map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "photo_id");
            // With no photo_id column no row can be matched to a key, so the map is left
            // unchanged.
            if (_itemKeyIndex == -1) {
                return;
            }
            // index value 0 in cursor = CustomTextPrintEntity uid(0)
            final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
            // index value 1 in cursor = CustomTextPrintEntity custom_text_uid(1)
            final int _cursorIndexOfCustomTextUid =
                    CursorUtil.getColumnIndex(_cursor, "custom_text_uid");
            // index value 2 in cursor = CustomTextPrintEntity expiry_date(2)
            final int _cursorIndexOfExpiryDate =
                    CursorUtil.getColumnIndex(_cursor, "expiry_date");
            // index value 3 in cursor = CustomTextPrintEntity URL(3)
            final int _cursorIndexOfURL =
                    CursorUtil.getColumnIndex(_cursor, "URL");
            // index value 4 in cursor = CustomTextPrintEntity is_download_enabled(4)
            final int _cursorIndexOfIsDownloadEnabled =
                    CursorUtil.getColumnIndex(_cursor, "is_download_enabled");
            // index value 5 in cursor = CustomTextPrintEntity is_image_uploaded(5)
            final int _cursorIndexOfIsImageUploaded =
                    CursorUtil.getColumnIndex(_cursor, "is_image_uploaded");
            // index value 6 in cursor = CustomTextPrintEntity is_text_uploaded(6)
            final int _cursorIndexOfIsTextUploaded =
                    CursorUtil.getColumnIndex(_cursor, "is_text_uploaded");
            // index value 7 in cursor = CustomTextPrintEntity china_password(7)
            final int _cursorIndexOfChinaPassword =
                    CursorUtil.getColumnIndex(_cursor, "china_password");
            // index value 8 in cursor = CustomTextPrintEntity saved_text_path(8)
            final int _cursorIndexOfSavedTextPath =
                    CursorUtil.getColumnIndex(_cursor, "saved_text_path");
            // index value 9 in cursor = CustomTextPrintEntity image_path_without_qr_code(9)
            final int _cursorIndexOfImagePathWithoutQrCode =
                    CursorUtil.getColumnIndex(_cursor, "image_path_without_qr_code");
            // index value 10 in cursor = CustomTextPrintEntity device_info(10)
            final int _cursorIndexOfDeviceInfo =
                    CursorUtil.getColumnIndex(_cursor, "device_info");
            // index value 11 in cursor = CustomTextPrintEntity firmware_version(11)
            final int _cursorIndexOfFirmwareVersion =
                    CursorUtil.getColumnIndex(_cursor, "firmware_version");
            // index value 12 in cursor = CustomTextPrintEntity printer_color(12)
            final int _cursorIndexOfPrinterColor = CursorUtil.getColumnIndex(_cursor, "printer_color");
            // index value 13 in cursor = CustomTextPrintEntity photo_id(13)
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndex(_cursor, "photo_id");
            // For each row, every field is read only if its column exists; absent columns fall
            // back to 0 for ints, null for strings and false for flags.
            while (_cursor.moveToNext()) {
                // photo_id of the CustomTextPrintEntity row is the uid of the ImageHistoryEntity it belongs to
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // only rows whose photo_id is one of the requested keys are kept
                if (map.containsKey(_tmpKey)) {
                    // item = CustomTextPrintEntity
                    final CustomTextPrintEntity _item_5;
                    // item.uid
                    final int _tmpUid;
                    if (_cursorIndexOfUid == -1) {
                        _tmpUid = 0;
                    } else {
                        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                    }
                    // item.custom_text_uid
                    final String _tmpCustomTextUid;
                    if (_cursorIndexOfCustomTextUid == -1) {
                        _tmpCustomTextUid = null;
                    } else {
                        _tmpCustomTextUid = _cursor.getString(_cursorIndexOfCustomTextUid);
                    }
                    // item.expiry_date
                    final String _tmpExpiryDate;
                    if (_cursorIndexOfExpiryDate == -1) {
                        _tmpExpiryDate = null;
                    } else {
                        _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
                    }
                    // item.URL
                    final String _tmpURL;
                    if (_cursorIndexOfURL == -1) {
                        _tmpURL = null;
                    } else {
                        _tmpURL = _cursor.getString(_cursorIndexOfURL);
                    }
                    // item.is_download_enabled
                    final boolean _tmpIsDownloadEnabled;
                    // Flags are stored as integers: 0 gives false and any other value, such as 1
                    // or 2, gives true.
                    if (_cursorIndexOfIsDownloadEnabled == -1) {
                        _tmpIsDownloadEnabled = false;
                    } else {
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDownloadEnabled);
                        _tmpIsDownloadEnabled = _tmp != 0;
                    }
                    // item.is_image_uploaded
                    final boolean _tmpIsImageUploaded;
                    if (_cursorIndexOfIsImageUploaded == -1) {
                        _tmpIsImageUploaded = false;
                    } else {
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsImageUploaded);
                        _tmpIsImageUploaded = _tmp_1 != 0;
                    }
                    // item.is_text_uploaded
                    final boolean _tmpIsTextUploaded;
                    if (_cursorIndexOfIsTextUploaded == -1) {
                        _tmpIsTextUploaded = false;
                    } else {
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsTextUploaded);
                        _tmpIsTextUploaded = _tmp_2 != 0;
                    }
                    // item.china_password
                    final String _tmpChinaPassword;
                    if (_cursorIndexOfChinaPassword == -1) {
                        _tmpChinaPassword = null;
                    } else {
                        _tmpChinaPassword = _cursor.getString(_cursorIndexOfChinaPassword);
                    }
                    // item.saved_text_path
                    final String _tmpSavedTextPath;
                    if (_cursorIndexOfSavedTextPath == -1) {
                        _tmpSavedTextPath = null;
                    } else {
                        _tmpSavedTextPath = _cursor.getString(_cursorIndexOfSavedTextPath);
                    }
                    // item.image_path_without_qr_code
                    final String _tmpImagePathWithoutQrCode;
                    if (_cursorIndexOfImagePathWithoutQrCode == -1) {
                        _tmpImagePathWithoutQrCode = null;
                    } else {
                        _tmpImagePathWithoutQrCode = _cursor.getString(_cursorIndexOfImagePathWithoutQrCode);
                    }
                    // item.device_info
                    final String _tmpDeviceInfo;
                    if (_cursorIndexOfDeviceInfo == -1) {
                        _tmpDeviceInfo = null;
                    } else {
                        _tmpDeviceInfo = _cursor.getString(_cursorIndexOfDeviceInfo);
                    }
                    // item.firmware_version
                    final String _tmpFirmwareVersion;
                    if (_cursorIndexOfFirmwareVersion == -1) {
                        _tmpFirmwareVersion = null;
                    } else {
                        _tmpFirmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
                    }
                    // item.printer_color
                    final String _tmpPrinterColor;
                    if (_cursorIndexOfPrinterColor == -1) {
                        _tmpPrinterColor = null;
                    } else {
                        _tmpPrinterColor = _cursor.getString(_cursorIndexOfPrinterColor);
                    }
                    // item.photo_id
                    final int _tmpPhotoId;
                    // photo_id is read twice, once as the long key through _itemKeyIndex and once
                    // here as the entity's int field.
                    if (_cursorIndexOfPhotoId == -1) {
                        _tmpPhotoId = 0;
                    } else {
                        _tmpPhotoId = _cursor.getInt(_cursorIndexOfPhotoId);
                    }
                    // Arguments follow the column order of the SELECT. Swapping two string
                    // arguments would still compile, but the values would land in the wrong
                    // fields.
                    _item_5 =
                            new CustomTextPrintEntity(_tmpUid, _tmpCustomTextUid, _tmpExpiryDate,
                                    _tmpURL, _tmpIsDownloadEnabled, _tmpIsImageUploaded, _tmpIsTextUploaded,
                                    _tmpChinaPassword, _tmpSavedTextPath, _tmpImagePathWithoutQrCode,
                                    _tmpDeviceInfo, _tmpFirmwareVersion, _tmpPrinterColor, _tmpPhotoId);
                    // in map with key ImageHistoryEntity UID add the item CustomTextPrintEntity
                    map.put(_tmpKey, _item_5);
                }
            }
        } finally {
            // Closed on every path, including the early return when photo_id is missing.
            _cursor.close();
        }
    }

    /**
     * Mirrors loadCustomTexts for SoundChekiEntity rows, with sound_cheki_uid, is_audio_uploaded
     * and saved_audio_path in place of the text columns. Each requested key ends up mapped to its
     * matching entity or left null.
     */
    public final void loadSoundChekis(LongSparseArray<SoundChekiEntity> map){
        // map keys are ImageHistoryEntity uids
        if (map.isEmpty()) {
            return;
        }
        // split into chunks of 999 bound arguments per query
        if (map.size() > 999) {
            // Chunks of at most 999 keys are loaded recursively and copied back, as in
            // loadMapPrints.
            LongSparseArray<SoundChekiEntity> map2 = new LongSparseArray<>(999);
            int count = 0;
            int limit = map.size();
            int i = 0;
            while(i < limit) {
                // Only the key is copied into the chunk; its value starts null until the recursive
                // call loads it.
                map2.put(map.keyAt(i), null);
                ++i;
                ++count;
                if (count == 999) {
                    loadSoundChekis(map2);
                    map.putAll(map2);
                    map2 = new LongSparseArray<>(999);
                    count = 0;
                }
            }
            if (count > 0) {
                loadSoundChekis(map2);
                map.putAll(map2);
            }
            return;
        }
        StringBuilder _stringBuilder = new StringBuilder();
        // The column order here is the order of the SoundChekiEntity constructor arguments below,
        // and also the order used by read in SoundChekiDaoImpl.
        _stringBuilder.append("SELECT `uid`,`sound_cheki_uid`,`expiry_date`,`URL`,`is_download_enabled`,`is_image_uploaded`,`is_audio_uploaded`,`china_password`,`saved_audio_path`,`image_path_without_qr_code`,`device_info`,`firmware_version`,`printer_color`,`photo_id` FROM `SoundChekiEntity` WHERE `photo_id` IN (");
        final int _inputSize = map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < map.size(); i++) {
            final long _item = map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "photo_id");
            // With no photo_id column the method returns before reading, leaving every value as it
            // was.
            if (_itemKeyIndex == -1) {
                return;
            }
            // index value 0 in cursor = SoundChekiEntity uid(0)
            final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
            // index value 1 in cursor = SoundChekiEntity sound_cheki_uid(1)
            final int _cursorIndexOfSoundChekiUid = CursorUtil.getColumnIndex(_cursor, "sound_cheki_uid");
            // index value 2 in cursor = SoundChekiEntity expiry_date(2)
            final int _cursorIndexOfExpiryDate = CursorUtil.getColumnIndex(_cursor, "expiry_date");
            // index value 3 in cursor = SoundChekiEntity URL(3)
            final int _cursorIndexOfURL = CursorUtil.getColumnIndex(_cursor, "URL");
            // index value 4 in cursor = SoundChekiEntity is_download_enabled(4)
            final int _cursorIndexOfIsDownloadEnabled = CursorUtil.getColumnIndex(_cursor, "is_download_enabled");
            // index value 5 in cursor = SoundChekiEntity is_image_uploaded(5)
            final int _cursorIndexOfIsImageUploaded = CursorUtil.getColumnIndex(_cursor, "is_image_uploaded");
            // index value 6 in cursor = SoundChekiEntity is_audio_uploaded(6)
            final int _cursorIndexOfIsAudioUploaded = CursorUtil.getColumnIndex(_cursor, "is_audio_uploaded");
            // index value 7 in cursor = SoundChekiEntity china_password(7)
            final int _cursorIndexOfChinaPassword = CursorUtil.getColumnIndex(_cursor, "china_password");
            // index value 8 in cursor = SoundChekiEntity saved_audio_path(8)
            final int _cursorIndexOfSavedAudioPath = CursorUtil.getColumnIndex(_cursor, "saved_audio_path");
            // index value 9 in cursor = SoundChekiEntity image_path_without_qr_code(9)
            final int _cursorIndexOfImagePathWithoutQrCode =
                    CursorUtil.getColumnIndex(_cursor, "image_path_without_qr_code");
            // index value 10 in cursor = SoundChekiEntity device_info(10)
            final int _cursorIndexOfDeviceInfo = CursorUtil.getColumnIndex(_cursor, "device_info");
            // index value 11 in cursor = SoundChekiEntity firmware_version(11)
            final int _cursorIndexOfFirmwareVersion = CursorUtil.getColumnIndex(_cursor, "firmware_version");
            // index value 12 in cursor = SoundChekiEntity printer_color(12)
            final int _cursorIndexOfPrinterColor = CursorUtil.getColumnIndex(_cursor, "printer_color");
            // index value 13 in cursor = SoundChekiEntity photo_id(13)
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndex(_cursor, "photo_id");
            // The IN clause already restricts rows to the requested uids. The containsKey check
            // below also guarantees that the map never gains a key.
            while (_cursor.moveToNext()) {
                // photo_id of the SoundChekiEntity row is the uid of the ImageHistoryEntity it belongs to
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // only rows whose photo_id is one of the requested keys are kept
                if (map.containsKey(_tmpKey)) {
                    // item = SoundChekiEntity
                    final SoundChekiEntity _item_5;
                    // item.uid
                    final int _tmpUid;
                    if (_cursorIndexOfUid == -1) {
                        _tmpUid = 0;
                    } else {
                        _tmpUid = _cursor.getInt(_cursorIndexOfUid);
                    }
                    // item.sound_cheki_uid
                    final String _tmpSoundChekiUid;
                    if (_cursorIndexOfSoundChekiUid == -1) {
                        _tmpSoundChekiUid = null;
                    } else {
                        _tmpSoundChekiUid = _cursor.getString(_cursorIndexOfSoundChekiUid);
                    }
                    // item.expiry_date
                    final String _tmpExpiryDate;
                    if (_cursorIndexOfExpiryDate == -1) {
                        _tmpExpiryDate = null;
                    } else {
                        _tmpExpiryDate = _cursor.getString(_cursorIndexOfExpiryDate);
                    }
                    // item.URL
                    final String _tmpURL;
                    if (_cursorIndexOfURL == -1) {
                        _tmpURL = null;
                    } else {
                        _tmpURL = _cursor.getString(_cursorIndexOfURL);
                    }
                    // item.is_download_enabled
                    final boolean _tmpIsDownloadEnabled;
                    // A missing flag column yields false; otherwise a stored 0 is false and any
                    // nonzero value is true.
                    if (_cursorIndexOfIsDownloadEnabled == -1) {
                        _tmpIsDownloadEnabled = false;
                    } else {
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfIsDownloadEnabled);
                        _tmpIsDownloadEnabled = _tmp != 0;
                    }
                    // item.is_image_uploaded
                    final boolean _tmpIsImageUploaded;
                    if (_cursorIndexOfIsImageUploaded == -1) {
                        _tmpIsImageUploaded = false;
                    } else {
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsImageUploaded);
                        _tmpIsImageUploaded = _tmp_1 != 0;
                    }
                    // item.is_audio_uploaded
                    final boolean _tmpIsAudioUploaded;
                    if (_cursorIndexOfIsAudioUploaded == -1) {
                        _tmpIsAudioUploaded = false;
                    } else {
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsAudioUploaded);
                        _tmpIsAudioUploaded = _tmp_2 != 0;
                    }
                    // item.china_password
                    final String _tmpChinaPassword;
                    if (_cursorIndexOfChinaPassword == -1) {
                        _tmpChinaPassword = null;
                    } else {
                        _tmpChinaPassword = _cursor.getString(_cursorIndexOfChinaPassword);
                    }
                    // item.saved_audio_path
                    final String _tmpSavedAudioPath;
                    if (_cursorIndexOfSavedAudioPath == -1) {
                        _tmpSavedAudioPath = null;
                    } else {
                        _tmpSavedAudioPath = _cursor.getString(_cursorIndexOfSavedAudioPath);
                    }
                    // item.image_path_without_qr_code
                    final String _tmpImagePathWithoutQrCode;
                    if (_cursorIndexOfImagePathWithoutQrCode == -1) {
                        _tmpImagePathWithoutQrCode = null;
                    } else {
                        _tmpImagePathWithoutQrCode = _cursor.getString(_cursorIndexOfImagePathWithoutQrCode);
                    }
                    // item.device_info
                    final String _tmpDeviceInfo;
                    if (_cursorIndexOfDeviceInfo == -1) {
                        _tmpDeviceInfo = null;
                    } else {
                        _tmpDeviceInfo = _cursor.getString(_cursorIndexOfDeviceInfo);
                    }
                    // item.firmware_version
                    final String _tmpFirmwareVersion;
                    if (_cursorIndexOfFirmwareVersion == -1) {
                        _tmpFirmwareVersion = null;
                    } else {
                        _tmpFirmwareVersion = _cursor.getString(_cursorIndexOfFirmwareVersion);
                    }
                    // item.printer_color
                    final String _tmpPrinterColor;
                    if (_cursorIndexOfPrinterColor == -1) {
                        _tmpPrinterColor = null;
                    } else {
                        _tmpPrinterColor = _cursor.getString(_cursorIndexOfPrinterColor);
                    }
                    // item.photo_id
                    final int _tmpImageId;
                    // The photo_id is held in a local named _tmpImageId and passed as the last
                    // constructor argument.
                    if (_cursorIndexOfPhotoId == -1) {
                        _tmpImageId = 0;
                    } else {
                        _tmpImageId = _cursor.getInt(_cursorIndexOfPhotoId);
                    }
                    // Argument order must track the SELECT column order; the last argument is the
                    // photo_id, which equals the map key for this row.
                    _item_5 =
                            new SoundChekiEntity(_tmpUid, _tmpSoundChekiUid, _tmpExpiryDate, _tmpURL,
                                    _tmpIsDownloadEnabled, _tmpIsImageUploaded, _tmpIsAudioUploaded,
                                    _tmpChinaPassword, _tmpSavedAudioPath, _tmpImagePathWithoutQrCode,
                                    _tmpDeviceInfo, _tmpFirmwareVersion, _tmpPrinterColor, _tmpImageId);
                    // in map with key ImageHistoryEntity UID add the item SoundChekiEntity
                    map.put(_tmpKey, _item_5);
                }
            }
        } finally {
            // The finally block closes the cursor on every exit path.
            _cursor.close();
        }
    }

    /**
     * Works like loadMapPrints for CustomUrlEntity rows. It reads three columns, builds the entity
     * with its no-argument constructor and sets the fields afterwards. Each requested key ends up
     * mapped to its matching entity or null.
     */
    public final void loadCustomUrls(LongSparseArray<CustomUrlEntity> map) {
        // map keys are ImageHistoryEntity uids
        if (map.isEmpty()) {
            return;
        }
        // split into chunks of 999 bound arguments per query
        if (map.size() > 999) {
            // Chunk keys carry null values until the recursive call loads them; putAll then writes
            // them back into the caller's map.
            LongSparseArray<CustomUrlEntity> map2 = new LongSparseArray<>(999);
            int count = 0;
            int limit = map.size();
            int i = 0;
            while(i < limit) {
                map2.put(map.keyAt(i), null);
                ++i;
                ++count;
                if (count == 999) {
                    loadCustomUrls(map2);
                    map.putAll(map2);
                    map2 = new LongSparseArray<>(999);
                    count = 0;
                }
            }
            if (count > 0) {
                loadCustomUrls(map2);
                map.putAll(map2);
            }
            return;
        }
        StringBuilder _stringBuilder = new StringBuilder();
        // One ? per key is appended after this prefix, so the statement has exactly as many bound
        // arguments as the map has keys.
        _stringBuilder.append("SELECT `uid`,`qr_code_url_path`,`photo_id` FROM `CustomUrlEntity` WHERE `photo_id` IN (");
        final int _inputSize = map.size();
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        for (int i = 0; i < map.size(); i++) {
            final long _item = map.keyAt(i);
            _stmt.bindLong(_argIndex, _item);
            _argIndex++;
        }
        final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
        try {
            final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "photo_id");
            // No photo_id column means nothing can be matched, so the values stay as they were.
            if (_itemKeyIndex == -1) {
                return;
            }
            // index value 0 in cursor = CustomUrlEntity uid(0)
            final int _cursorIndexOfUid = CursorUtil.getColumnIndex(_cursor, "uid");
            // index value 1 in cursor = CustomUrlEntity qr_code_url_path(1)
            final int _cursorIndexOfQrCodeUrlPath =
                    CursorUtil.getColumnIndex(_cursor, "qr_code_url_path");
            // index value 2 in cursor = CustomUrlEntity photo_id(2)
            final int _cursorIndexOfPhotoId = CursorUtil.getColumnIndex(_cursor, "photo_id");
            // Each matching row overwrites the value for its key, so the last row read for a
            // photo_id is the one kept.
            while (_cursor.moveToNext()) {
                // photo_id of the CustomUrlEntity row is the uid of the ImageHistoryEntity it belongs to
                final long _tmpKey = _cursor.getLong(_itemKeyIndex);
                // only rows whose photo_id is one of the requested keys are kept
                if (map.containsKey(_tmpKey)) {
                    // item = CustomUrlEntity
                    final CustomUrlEntity _item_1;
                    // item.uid
                    if (_cursorIndexOfUid == -1) {
                        // When the uid column is absent the entity keeps its constructor default;
                        // the other branch reads uid from the row.
                        _item_1 = new CustomUrlEntity();
                    } else {
                        _item_1 = new CustomUrlEntity();
                        _item_1.uid = _cursor.getInt(_cursorIndexOfUid);
                    }
                    // item.qr_code_url_path
                    if (_cursorIndexOfQrCodeUrlPath != -1) {
                        // qr_code_url_path and photo_id are copied only when their columns exist
                        // in the cursor.
                        _item_1.qrCodeUrlPath = _cursor.getString(_cursorIndexOfQrCodeUrlPath);
                    }
                    // item.photo_id
                    if (_cursorIndexOfPhotoId != -1) {
                        _item_1.photoId = _cursor.getInt(_cursorIndexOfPhotoId);
                    }
                    // in map with key ImageHistoryEntity UID add the item CustomUrlEntity
                    map.put(_tmpKey, _item_1);
                }
            }
        } finally {
            // Closed whether reading ended normally, returned early or threw.
            _cursor.close();
        }
    }

    /**
     * Returns one PrintHistory per ImageHistoryEntity row, newest printed_date first. Each holds
     * that row's entity and its related entities, any of which may be null. The parent cursor is
     * read twice: first to collect uids for the four loaders, then to build the results. That
     * makes at most five queries, plus extra chunk queries when there are more than 999 rows.
     */
    public List<PrintHistory> getPrintHistory() {
        // The sort runs on the stored printed_date values, which are read back as strings. Rows
        // are appended in cursor order, so this order carries straight into the returned list.
        final String _sql = "SELECT * FROM ImageHistoryEntity  ORDER BY printed_date DESC";
        // No arguments are bound, so the statement is acquired with zero slots; it is released in
        // the inner finally.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Fails when called from within a suspending Room transaction, before any transaction is
        // opened here.
        database.assertNotSuspendingTransaction();
        // The transaction lets the parent query and the four child loads see one state of the data
        // between the two passes; it is ended in the outer finally.
        database.beginTransaction();
        try {
            // The parent cursor must stay open across both passes and the loader calls; it closes
            // in the inner finally.
            final Cursor _cursor = DBUtil.query(database, _statement, true, null);
            try {
                // ImageHistoryEntity columns: uid, image_path, printed_date, app_region, image_type
                final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "uid");
                // These lookups throw when a column is missing, unlike the child loaders, which
                // fall back to defaults. A table without one of the five columns therefore fails
                // before any row is read.
                final int _cursorIndexOfImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "image_path");
                final int _cursorIndexOfPrintedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "printed_date");
                final int _cursorIndexOfAppRegion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_region");
                final int _cursorIndexOfImageType = CursorUtil.getColumnIndexOrThrow(_cursor, "image_type");
                // key = ImageHistoryEntity UID,
                // value = SoundChekiEntity
                final LongSparseArray<SoundChekiEntity> _mapSoundCheki
                        = new LongSparseArray<>(10);
                // key = ImageHistoryEntity UID,
                // value = CustomUrlEntity
                final LongSparseArray<CustomUrlEntity> _mapCustomUrl
                        = new LongSparseArray<>(10);
                // key = ImageHistoryEntity UID,
                // value = MapPrintEntity
                final LongSparseArray<MapPrintEntity> _mapMapPrint
                        = new LongSparseArray<>(10);
                // key = ImageHistoryEntity UID,
                // value = CustomTextPrintEntity
                final LongSparseArray<CustomTextPrintEntity> _mapCustomText
                        = new LongSparseArray<>(10);
                // collect the uid of every ImageHistoryEntity row as a key of each map
                while (_cursor.moveToNext()) {
                    // The same uid becomes a key in all four maps; putting it again for a repeated
                    // uid only replaces the null value, so each uid appears once per map.
                    _mapSoundCheki.put(_cursor.getLong(_cursorIndexOfUid), null);
                    _mapCustomUrl.put(_cursor.getLong(_cursorIndexOfUid), null);
                    _mapMapPrint.put(_cursor.getLong(_cursorIndexOfUid), null);
                    _mapCustomText.put(_cursor.getLong(_cursorIndexOfUid), null);
                }
                // Rewinds to before the first row so the second moveToNext loop starts at row one;
                // without it the result list would be empty.
                _cursor.moveToPosition(-1);
                // The loaders must run after the key collection and before the result loop,
                // because that loop reads the values they fill in. Each loader issues no query
                // when its map is empty, as happens when the table has no rows.
                this.loadSoundChekis(_mapSoundCheki);
                this.loadCustomUrls(_mapCustomUrl);
                this.loadMapPrints(_mapMapPrint);
                this.loadCustomTexts(_mapCustomText);
                // Sized to the row count so the list does not grow while rows are appended.
                final List<PrintHistory> _result = new ArrayList<>(_cursor.getCount());
                // The second pass visits the same rows in the same order, keeping the printed_date
                // ordering.
                while(_cursor.moveToNext()) {
                    final ImageHistoryEntity _item;
                    // the ImageHistoryEntity is null only when every column of the row is null
                    final boolean _cursorIndexOfUidValueIsNull = _cursor.isNull(_cursorIndexOfUid);
                    final boolean _cursorIndexOfImagePathValueIsNull = _cursor.isNull(_cursorIndexOfImagePath);
                    final boolean _cursorIndexOfPrintedDateValueIsNull = _cursor.isNull(_cursorIndexOfPrintedDate);
                    final boolean _cursorIndexOfAppRegionValueIsNull = _cursor.isNull(_cursorIndexOfAppRegion);
                    final boolean _cursorIndexOfImageTypeValueIsNull = _cursor.isNull(_cursorIndexOfImageType);
                    // A row with any non-null column produces an entity. Only an all-null row
                    // leaves _item null, and its PrintHistory is still built and added.
                    if (!(_cursorIndexOfUidValueIsNull && _cursorIndexOfImagePathValueIsNull &&
                            _cursorIndexOfPrintedDateValueIsNull && _cursorIndexOfAppRegionValueIsNull &&
                            _cursorIndexOfImageTypeValueIsNull)) {
                        _item = new ImageHistoryEntity();
                        // uid is read as an int here but as a long when used as a map key below,
                        // so keys and entity uids agree for values within int range.
                        _item.uid = _cursor.getInt(_cursorIndexOfUid);
                        _item.imagePath = _cursor.getString(_cursorIndexOfImagePath);
                        final String _tmpPrintedDate = _cursor.getString(_cursorIndexOfPrintedDate);
                        // If parse throws, the finally blocks close the cursor, release the
                        // statement and end the transaction without marking it successful.
                        _item.printedDate = dateFormatter.parse(_tmpPrintedDate);
                        _item.appRegion = _cursor.getInt(_cursorIndexOfAppRegion);
                        _item.imageType = _cursor.getInt(_cursorIndexOfImageType);
                    } else {
                        _item = null;
                    }
                    // look up the related entities by the ImageHistoryEntity uid
                    final SoundChekiEntity _tmpSoundChekiEntity = _mapSoundCheki.get(_cursor.getLong(_cursorIndexOfUid));
                    // Each lookup returns null when its loader found no row with that photo_id, so
                    // a PrintHistory may carry any mix of present and absent relations.
                    final CustomUrlEntity _tmpCustomUrlEntity = _mapCustomUrl.get(_cursor.getLong(_cursorIndexOfUid));
                    final MapPrintEntity _tmpMapPrintEntity = _mapMapPrint.get(_cursor.getLong(_cursorIndexOfUid));
                    final CustomTextPrintEntity _tmpCustomTextPrintEntity = _mapCustomText.get(_cursor.getLong(_cursorIndexOfUid));
                    // Constructor order is image entity, sound cheki, custom URL, map print, then
                    // custom text, which differs from the order in which the loaders were called.
                    final PrintHistory _item_1 =
                            new PrintHistory(_item, _tmpSoundChekiEntity, _tmpCustomUrlEntity,
                                    _tmpMapPrintEntity, _tmpCustomTextPrintEntity);
                    _result.add(_item_1);
                }
                // Marked successful only after every row is built. endTransaction then commits,
                // while an exception before this line leaves the transaction unmarked and
                // endTransaction rolls it back.
                database.setTransactionSuccessful();
                return _result;
            } finally {
                // The inner cleanup runs before the outer endTransaction, so the cursor is closed
                // and the statement released while the transaction is still open.
                _cursor.close();
                _statement.release();
            }
        } finally {
            // Runs on every exit, including the return above, after the inner finally.
            database.endTransaction();
        }
    }
}
