package com.elsadex.instaxshare.i2fdia;

/** Raised by ImageEnhancement: 30001-30005 bad parameters, 20000-29999 JNI, others wrapper. */
public class I2FDIA_Exception extends Exception {
    public final int errorCode;

    public I2FDIA_Exception(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
