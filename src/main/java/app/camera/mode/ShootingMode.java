package app.camera.mode;

/**
 * Shooting modes of the auto-enhancement engine; enhanceMode is the code the native side takes
 * (0 to 9).
 */
public enum ShootingMode {
    MODE_NORMAL_SP2(1);

    public final int enhanceMode;

    ShootingMode(int enhanceMode) {
        this.enhanceMode = enhanceMode;
    }
}
