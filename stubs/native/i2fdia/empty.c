/*
 * Stand-in for one of the vendor libraries ImageEnhancement loads before its JNI layer (FDIA
 * base, profile, conversion, iconv, ...). The stand-in engine needs nothing from them, so each
 * is an empty library that only has to load.
 */
int i2fdia_standin_loaded(void) { return 1; }
