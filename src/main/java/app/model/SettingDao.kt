package app.model

import app.print.history.MapPrintEntity

/** Map print rows (MapPrintEntity); implemented by MapPrintDaoImpl. */
interface SettingDao {
    fun insertMapPrint(entity: MapPrintEntity): Long
}
