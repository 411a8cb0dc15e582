/*
 * Records that a firmware update has begun. It logs the event, writes endTime into the shared
 * IntRef and saves updateTime as the updated program number in app preferences.
 */
package app.settings.dialogs;

import printer.protocol.log.Logger;
import app.dialog.AppPreferences;
import kotlin.jvm.internal.Ref;

public final class FirmwareUpdateStartedTask implements Runnable {
    /**
     * A mutable integer holder shared with the code that created this task; run overwrites its
     * element, so anyone holding the same reference sees the new value.
     */
    public final Ref.IntRef upgradeEndTime;
    public final int endTime;
    public final int updateTime;

    public FirmwareUpdateStartedTask(Ref.IntRef upgradeEndTime, int endTime, int updateTime) {
        this.upgradeEndTime = upgradeEndTime;
        this.endTime = endTime;
        this.updateTime = updateTime;
    }

    @Override
    public final void run() {
        Ref.IntRef upgradeEndTime = this.upgradeEndTime;
        int endTime = this.endTime;
        int updateTime = this.updateTime;
        Logger.log("onFirmwareUpdateStarted");
        upgradeEndTime.element = endTime;
        AppPreferences.getInstance().setFwUpdatedProgramNumber(updateTime);
    }
}
