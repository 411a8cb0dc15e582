package app.model

import app.print.history.FGIconEntity

/** Extracted foreground icons (FGIconEntity); implemented by FGIconDaoImpl. */
interface AlbumDao {
    fun getIcons(): List<FGIconEntity>
    fun getIconCount(): Int
    fun insert(entity: FGIconEntity): Long
    fun delete(entity: FGIconEntity): Int
}
