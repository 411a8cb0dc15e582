package app.util

/** Joins text for log lines and progress labels. */
object StringConcat {
    /** A builder holding [first] followed by [second], to append more to. */
    @JvmStatic fun builderOf(first: String?, second: String?): StringBuilder = StringBuilder().append(first).append(second)

    /** Appends [first] and [second] to [builder] and returns the whole text. */
    @JvmStatic fun concat(builder: StringBuilder, first: String?, second: String?): String =
        builder.append(first).append(second).toString()
}
