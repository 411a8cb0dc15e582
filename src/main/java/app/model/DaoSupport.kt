package app.model

import android.database.Cursor
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.room.util.query as dbQuery
import java.util.concurrent.Callable

/** The transaction and binding steps Room's generated DAO methods take, shared by the DAO Impls. */
object DaoSupport {

    @JvmStatic
    fun <T> insert(database: RoomDatabase, adapter: EntityInsertionAdapter<T>, entity: T): Long {
        database.assertNotSuspendingTransaction()
        return database.runInTransaction(Callable { adapter.insertAndReturnId(entity) })
    }

    @JvmStatic
    fun <T> delete(database: RoomDatabase, adapter: EntityDeletionOrUpdateAdapter<T>, entity: T): Int {
        database.assertNotSuspendingTransaction()
        return database.runInTransaction(Callable { adapter.handle(entity) })
    }

    /** Runs an UPDATE whose placeholders take [args] in order. */
    @JvmStatic
    fun update(database: RoomDatabase, statement: SharedSQLiteStatement, vararg args: Any?): Int {
        database.assertNotSuspendingTransaction()
        val stmt = statement.acquire()
        bind(stmt, args)
        try {
            return database.runInTransaction(Callable { stmt.executeUpdateDelete() })
        } finally {
            statement.release(stmt)
        }
    }

    /** Runs a SELECT whose placeholders take [args] in order and reads each row with [reader]. */
    @JvmStatic
    fun <T> query(database: RoomDatabase, sql: String, args: Array<Any?>, reader: (Cursor) -> T): List<T> {
        val query = RoomSQLiteQuery.acquire(sql, args.size)
        bind(query, args)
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

    /** Binds [args] to the placeholders in order (a Boolean as 1 or 0). */
    private fun bind(program: SupportSQLiteProgram, args: Array<out Any?>) {
        args.forEachIndexed { i, arg ->
            when (arg) {
                null -> program.bindNull(i + 1)
                is Boolean -> program.bindLong(i + 1, if (arg) 1 else 0)
                is Number -> program.bindLong(i + 1, arg.toLong())
                else -> program.bindString(i + 1, arg.toString())
            }
        }
    }
}
