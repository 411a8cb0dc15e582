/*
 * Print features, whose value is logged as the function parameter of the upload events.
 */
package app.dialog.token

enum class PrintFunction(val value: String) {
    SIMPLE_PRINT("simple_print"),
    TEMPLATE_PRINT("template_print"),
    COLLAGE_PRINT("collage_print"),
    SKETCH_PRINT("sketch_print"),
    PRINT_HISTORY("print_history")
}
