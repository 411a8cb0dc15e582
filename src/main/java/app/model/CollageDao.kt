package app.model

import app.print.history.CustomUrlEntity

/** URL print rows (CustomUrlEntity); implemented by CustomUrlDaoImpl. */
interface CollageDao {
    fun insertCustomUrl(entity: CustomUrlEntity): Long
}
