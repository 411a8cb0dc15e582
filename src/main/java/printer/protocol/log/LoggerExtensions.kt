package printer.protocol.log

/**
 * Lets Kotlin callers write `Logger.instance.info(...)`; `instance` is null and `info` is static.
 */
fun Logger?.info(message: String, vararg args: Any?) = Logger.info(message, *args)
