/*
 * Builds the payload for the auto-sleep settings request from a ModeInfo. toBytes writes twelve
 * bytes with DataOutputStream, stores them in the inherited payload field and then returns what
 * the inherited toBytes produces.
 */
package printer.protocol.command;

import weldevik.info.ModeInfo;
import app.bluetooth.packet.RequestPacket;
import printer.protocol.CommandId;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Objects;

public final class AutoSleepCommand extends RequestPacket {
  public final ModeInfo info;

  public AutoSleepCommand(ModeInfo modeInfo) {
    super(CommandId.AUTO_SLEEP_SETTINGS);
    Objects.requireNonNull(modeInfo, "info");
    this.info = modeInfo;
  }

  @Override
  public byte[] toBytes() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream dst = new DataOutputStream(buffer);
      ModeInfo src = this.info;
      // Layout: one mode-code byte and three zero bytes, then four big-endian 16-bit values in
      // this order: sleep minutes, power-off minutes, brightness and volume. For example, sleep
      // minutes of 5 becomes bytes 00 05.
      dst.writeByte(src.getMode().getCode());
      dst.writeByte(0);
      dst.writeByte(0);
      dst.writeByte(0);
      // writeShort keeps only the low 16 bits, so 70000 would be sent as 4464.
      dst.writeShort(src.getSleepMinutes());
      dst.writeShort(src.getPowerOffMinutes());
      dst.writeShort(src.getBrightness());
      dst.writeShort(src.getVolume());
      dst.flush();
      payload = buffer.toByteArray();
      return super.toBytes();
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast is erased, so the caught Throwable is thrown unchanged and this method
    // never returns.
    throw (T) thrown;
  }
}
