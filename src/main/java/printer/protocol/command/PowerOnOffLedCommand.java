/*
 * Builds the sixteen-byte payload for the power on/off LED setting. Only the first byte and the
 * brightness byte depend on the fields. Every other byte is zero.
 */
package printer.protocol.command;

import app.bluetooth.packet.RequestPacket;
import printer.protocol.CommandId;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class PowerOnOffLedCommand extends RequestPacket {
  public final boolean on;
  public final int brightness;

  public PowerOnOffLedCommand(boolean on, int brightness) {
    super(CommandId.POWER_ONOFF_LED_SETTING);
    this.on = on;
    this.brightness = brightness;
  }

  // Flag 2 in defaults replaces brightness with 0.
  public PowerOnOffLedCommand(boolean on, int brightness, int defaults) {
    super(CommandId.POWER_ONOFF_LED_SETTING);
    // Only bit 2 of defaults is tested. Defaults of 3 send brightness 0, while defaults of 1 keep
    // the given brightness.
    brightness = (defaults & 2) != 0 ? 0 : brightness;
    this.on = on;
    this.brightness = brightness;
  }

  @Override
  public byte[] toBytes() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream dst = new DataOutputStream(buffer);
      // Byte layout: state (5 when on, 1 when off), 0, a zero short, then brightness (low 8 bits),
      // 0, a zero short and two zero ints.
      dst.writeByte(this.on ? 5 : 1);
      dst.writeByte(0);
      dst.writeShort(0);
      dst.writeByte(this.brightness);
      dst.writeByte(0);
      dst.writeShort(0);
      dst.writeInt(0);
      dst.writeInt(0);
      dst.flush();
      payload = buffer.toByteArray();
      return super.toBytes();
    } catch (Throwable throwable) {
      throw rethrow(throwable);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
