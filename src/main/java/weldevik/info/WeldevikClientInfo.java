package weldevik.info;

/**
 * The protocol versions this app understands, in the order of the version reply; a printer that
 * reports a higher version than one of these needs a newer app (BaseTask.checkCompatibility).
 */
public final class WeldevikClientInfo {
    public final int deviceInfoVersion;
    public final int supportImgInfoVersion;
    public final int batteryInfoVersion;
    public final int printerInfoVersion;
    public final int printerHistoryVersion;
    public final int cameraInfoVersion;
    public final int cameraHistoryVersion;

    public WeldevikClientInfo(int deviceInfoVersion, int supportImgInfoVersion, int batteryInfoVersion,
                              int printerInfoVersion, int printerHistoryVersion, int cameraInfoVersion,
                              int cameraHistoryVersion) {
        this.deviceInfoVersion = deviceInfoVersion;
        this.supportImgInfoVersion = supportImgInfoVersion;
        this.batteryInfoVersion = batteryInfoVersion;
        this.printerInfoVersion = printerInfoVersion;
        this.printerHistoryVersion = printerHistoryVersion;
        this.cameraInfoVersion = cameraInfoVersion;
        this.cameraHistoryVersion = cameraHistoryVersion;
    }
}
