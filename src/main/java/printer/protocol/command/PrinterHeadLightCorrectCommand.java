/*
 * Builds the six-byte payload for the printer head light correction setting. It holds three 16-bit
 * big-endian values: low, mid and high.
 */
package printer.protocol.command;

import app.bluetooth.packet.RequestPacket;
import printer.protocol.CommandId;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class PrinterHeadLightCorrectCommand extends RequestPacket {
  public final int correctionLow;
  public final int correctionMid;
  public final int correctionHigh;

  public PrinterHeadLightCorrectCommand(int correctionLow, int correctionMid, int correctionHigh) {
    super(CommandId.PRINTER_HEAD_LIGHT_CORRECT_SETTINGS);
    this.correctionLow = correctionLow;
    this.correctionMid = correctionMid;
    this.correctionHigh = correctionHigh;
  }

  @Override
  public byte[] toBytes() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream dst = new DataOutputStream(buffer);
      // writeShort keeps the low 16 bits, so -1 is sent as FF FF and 65536 as 00 00. A value of
      // 300 becomes 01 2C.
      dst.writeShort(correctionLow);
      dst.writeShort(correctionMid);
      dst.writeShort(correctionHigh);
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
