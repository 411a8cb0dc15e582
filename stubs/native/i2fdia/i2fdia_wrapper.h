/* Stand-in auto-enhancement engine (see i2fdia_wrapper.c). Error codes outside 20000-29999. */
#ifndef I2FDIA_WRAPPER_H
#define I2FDIA_WRAPPER_H

#define I2FDIA_ERR_PARAM 10001
#define I2FDIA_ERR_MODE 10002

int i2fdia_enhance(unsigned char *rgba, int width, int height, int mode);

#endif
