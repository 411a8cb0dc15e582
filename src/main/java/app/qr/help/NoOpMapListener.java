package app.qr.help;

/**
 * Shared instance that declares no members beyond INSTANCE.
 */
public final class NoOpMapListener implements i.e.a.c.k.b_2.b_3 {
    public static final NoOpMapListener INSTANCE = new NoOpMapListener();
}
