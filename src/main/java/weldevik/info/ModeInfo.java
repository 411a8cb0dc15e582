/*
 * Carries a SleepSetting that is fixed at construction, plus four mutable int settings.
 * AutoSleepTask fills those settings from a device reply, and they read zero until then.
 */
package weldevik.info;

import printer.protocol.SleepSetting;

public final class ModeInfo
{
    public final SleepSetting mode;
    public int sleepMinutes;
    public int powerOffMinutes;
    public int brightness;
    public int volume;

    public ModeInfo(SleepSetting mode)
    {
        this.mode = mode;
    }

    public SleepSetting getMode() { return mode; }
    public int getSleepMinutes() { return sleepMinutes; }
    public int getPowerOffMinutes() { return powerOffMinutes; }
    public int getBrightness() { return brightness; }
    public int getVolume() { return volume; }
}
