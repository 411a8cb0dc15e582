package app.model

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.query as dbQuery

/** The transaction and binding steps Room's generated DAO methods take, shared by the DAO Impls. */
object DaoSupport {

    @JvmStatic
    fun <T> insert(database: RoomDatabase, adapter: EntityInsertionAdapter<T>, entity: T): Long {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            val id = adapter.insertAndReturnId(entity)
            database.setTransactionSuccessful()
            return id
        } finally {
            database.endTransaction()
        }
    }

    @JvmStatic
    fun <T> delete(database: RoomDatabase, adapter: EntityDeletionOrUpdateAdapter<T>, entity: T): Int {
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        try {
            val count = adapter.handle(entity)
            database.setTransactionSuccessful()
            return count
        } finally {
            database.endTransaction()
        }
    }

    /** Runs an UPDATE whose placeholders take [args] in order. */
    @JvmStatic
    fun update(database: RoomDatabase, statement: SharedSQLiteStatement, vararg args: Any?): Int {
        database.assertNotSuspendingTransaction()
        val stmt = statement.acquire()
        args.forEachIndexed { i, arg ->
            when (arg) {
                null -> stmt.bindNull(i + 1)
                is Boolean -> stmt.bindLong(i + 1, if (arg) 1 else 0)
                is Number -> stmt.bindLong(i + 1, arg.toLong())
                else -> stmt.bindString(i + 1, arg.toString())
            }
        }
        database.beginTransaction()
        try {
            val count = stmt.executeUpdateDelete()
            database.setTransactionSuccessful()
            return count
        } finally {
            database.endTransaction()
            statement.release(stmt)
        }
    }

    /** Runs a SELECT whose placeholders take [args] in order and reads each row with [reader]. */
    @JvmStatic
    fun <T> query(database: RoomDatabase, sql: String, args: Array<Any?>, reader: (Cursor) -> T): List<T> {
        val query = RoomSQLiteQuery.acquire(sql, args.size)
        args.forEachIndexed { i, arg ->
            when (arg) {
                null -> query.bindNull(i + 1)
                is Number -> query.bindLong(i + 1, arg.toLong())
                else -> query.bindString(i + 1, arg.toString())
            }
        }
        database.assertNotSuspendingTransaction()
        val cursor = dbQuery(database, query, false, null)
        try {
            val result = ArrayList<T>(cursor.count)
            while (cursor.moveToNext()) {
                result.add(reader(cursor))
            }
            return result
        } finally {
            cursor.close()
            query.release()
        }
    }
}
