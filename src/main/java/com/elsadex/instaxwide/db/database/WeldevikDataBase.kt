package com.elsadex.instaxwide.db.database

import androidx.room.RoomDatabase
import app.model.AlbumDao
import app.model.CollageDao
import app.model.DownloadDao
import app.model.ImageDao
import app.model.PrintDao
import app.model.PrintHistoryDao
import app.model.SettingDao

/**
 * A RoomDatabase subclass where each abstract getter exposes one DAO. The tag getter returns a
 * PrintHistoryDao.
 */
abstract class WeldevikDataBase : RoomDatabase() {
    /**
     * get image dao
     */
    abstract val imageDao: ImageDao

    /**
     * get collage dao
     */
    abstract val collageDao: CollageDao

    /**
     * get album dao
     */
    abstract val albumDao: AlbumDao

    /**
     * get print dao
     */
    abstract val printDao: PrintDao

    /**
     * get setting dao
     */
    abstract val settingDao: SettingDao

    /**
     * get tag dao
     */
    abstract val tagDao: PrintHistoryDao

    /**
     * get download dao
     */
    abstract val downloadDao: DownloadDao
}
