package i.d.lut;

/**
 * Holds the 3D colour look-up table used for prints (a SIZE³ RGB cube, 3 bytes per entry).
 * Printing waits until {@link #loaded}; the top screen releases it (lut = null, loaded = false)
 * to free memory, and the next print loads it again. No table ships with the app here, so the
 * cube loaded is the identity one.
 */
public final class LutProcessor {
    public static final int SIZE = 33;

    /** The one instance (also reached through {@link #getInstance()}). */
    public static final LutProcessor Companion = new LutProcessor();

    public volatile boolean loaded;
    public volatile byte[] lut;
    private volatile boolean loading;

    private LutProcessor() {
    }

    public static LutProcessor getInstance() {
        return Companion;
    }

    /** Loads the table on a background thread unless it is loaded or loading. */
    public synchronized void load() {
        if (loaded || loading) return;
        loading = true;
        new Thread(() -> {
            byte[] table = new byte[SIZE * SIZE * SIZE * 3];
            int i = 0;
            for (int b = 0; b < SIZE; b++)
                for (int g = 0; g < SIZE; g++)
                    for (int r = 0; r < SIZE; r++) {
                        table[i++] = (byte) (r * 255 / (SIZE - 1));
                        table[i++] = (byte) (g * 255 / (SIZE - 1));
                        table[i++] = (byte) (b * 255 / (SIZE - 1));
                    }
            lut = table;
            loaded = true;
            loading = false;
        }, "lut-loader").start();
    }
}
