package font

/**
 * What SessionHolder holds; nothing in the app reads or sets members on it.
 */
class FontManager
