package app.model

import app.print.history.ImageHistoryEntity

/** Print history rows (ImageHistoryEntity); implemented by ImageHistoryDaoImpl. */
interface PrintDao {
    fun insertImageHistory(entity: ImageHistoryEntity): Long
    fun deleteImageHistory(entity: ImageHistoryEntity): Int
}
