/*
 * Stand-in for the auto-enhancement engine behind ImageEnhancement (the vendor's FDIA / I2
 * libraries cannot be had). It does the work for real with an auto-levels: each colour channel
 * is stretched so that its darkest 0.5 % of pixels become 0 and its brightest 0.5 % become 255.
 * Pixels are RGBA bytes, as Bitmap.copyPixelsToBuffer writes an ARGB_8888 bitmap; alpha is kept.
 */
#include <stddef.h>
#include "i2fdia_wrapper.h"

int i2fdia_enhance(unsigned char *rgba, int width, int height, int mode)
{
    if (rgba == NULL || width <= 0 || height <= 0)
        return I2FDIA_ERR_PARAM;
    if (mode < 0 || mode >= 10)
        return I2FDIA_ERR_MODE;

    long count = (long)width * height;
    long clip = count / 200;
    unsigned char table[3][256];
    for (int c = 0; c < 3; c++) {
        long hist[256] = {0};
        for (long i = 0; i < count; i++)
            hist[rgba[i * 4 + c]]++;
        int low = 0, high = 255;
        for (long sum = 0; low < 255 && (sum += hist[low]) <= clip; low++)
            ;
        for (long sum = 0; high > 0 && (sum += hist[high]) <= clip; high--)
            ;
        for (int v = 0; v < 256; v++) {
            if (high <= low)
                table[c][v] = (unsigned char)v;
            else if (v <= low)
                table[c][v] = 0;
            else if (v >= high)
                table[c][v] = 255;
            else
                table[c][v] = (unsigned char)((v - low) * 255 / (high - low));
        }
    }
    for (long i = 0; i < count; i++) {
        unsigned char *p = rgba + i * 4;
        /* premultiplied pixels: a level is stretched within the pixel's own alpha */
        for (int c = 0; c < 3; c++) {
            int a = p[3];
            if (a == 255 || a == 0)
                p[c] = table[c][p[c]];
            else
                p[c] = (unsigned char)(table[c][p[c] * 255 / a] * a / 255);
        }
    }
    return 0;
}
