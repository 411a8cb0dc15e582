package app.bluetooth2;

import java.util.UUID;

/**
 * Final, so this holder of shared constants cannot be subclassed.
 */
public final class BluetoothConstants {
    // well known SPP UUID
    public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
}
