/*
 * Exposes one shared instance whose native privateKey method comes from the weldevik_licence
 * library, which loads when the class initializes.
 */
package com.elsadex.instaxlicence;

public final class WeldevikLicenseValidator {

    public static final WeldevikLicenseValidator INSTANCE = new WeldevikLicenseValidator();

    public final native String privateKey();

    static {
        System.loadLibrary("weldevik_licence");
    }
}
