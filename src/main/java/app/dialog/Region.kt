package app.dialog

/** This is used to define the selected region */
enum class Region(var value: Int) {
    /**
     * The integer value stands for the selected region. WW is 0 and CN is 1.
     */
    WW(0),
    CN(1)
}
