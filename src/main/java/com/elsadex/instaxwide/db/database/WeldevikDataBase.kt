/*
 * A Room database that exposes the app's DAOs and opens one named file, upgrading older schemas
 * through four migrations applied in sequence and allowing queries on the main thread.
 */
package com.elsadex.instaxwide.db.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.db.migration.Migration1To2
import app.db.migration.Migration2To3
import app.db.migration.Migration3To4
import app.db.migration.Migration4To5
import app.model.AlbumDao
import app.model.CollageDao
import app.model.DownloadDao
import app.model.ImageDao
import app.model.PrintDao
import app.model.PrintHistoryDao
import app.model.SettingDao

/**
 * Room generates the concrete subclass, which implements each abstract DAO getter.
 */
abstract class WeldevikDataBase : RoomDatabase() {
    /**
     * get image dao
     */
    abstract fun getImageDao(): ImageDao

    /**
     * get collage dao
     */
    abstract fun getCollageDao(): CollageDao

    /**
     * get album dao
     */
    abstract fun getAlbumDao(): AlbumDao

    /**
     * get print dao
     */
    abstract fun getPrintDao(): PrintDao

    /**
     * get setting dao
     */
    abstract fun getSettingDao(): SettingDao

    /**
     * get tag dao
     */
    abstract fun getTagDao(): PrintHistoryDao

    /**
     * get download dao
     */
    abstract fun getDownloadDao(): DownloadDao

    /**
     * These three members return the same DAOs as getAlbumDao, getImageDao and getDownloadDao
     * under other names.
     */
    val iconDao: AlbumDao get() = getAlbumDao()

    fun customTextPrintDao(): ImageDao = getImageDao()

    fun soundChekiDao(): DownloadDao = getDownloadDao()

    companion object {
        // The file name that Room opens inside the app's database directory.
        const val DATABASE_NAME = "weldevik_wide_database"

        /** Opens the app's database, upgrading older files through the schema migrations. */
        @JvmStatic
        fun create(context: Context): WeldevikDataBase =
            Room.databaseBuilder(context.applicationContext, WeldevikDataBase::class.java, DATABASE_NAME)
                .addMigrations(Migration1To2(), Migration2To3(), Migration3To4(), Migration4To5())
                .allowMainThreadQueries()
                .build()
    }
}
