/*
 * Builds the eight-byte payload that starts a firmware download. It holds the firmware size and
 * then the version, each as a 4-byte big-endian int.
 */
package printer.protocol.command;

import app.bluetooth.packet.RequestPacket;
import printer.protocol.CommandId;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

public final class FirmwareDownloadStartCommand extends RequestPacket {
  public final int firmwareSize;
  public final int version;

  public FirmwareDownloadStartCommand(int firmwareSize, int version) {
    super(CommandId.FW_DOWNLOAD_START);
    this.firmwareSize = firmwareSize;
    this.version = version;
  }

  @Override
  public byte[] toBytes() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream dst = new DataOutputStream(buffer);
      // Big-endian order means a size of 0x00012345 is written as 00 01 23 45.
      dst.writeInt(firmwareSize);
      dst.writeInt(version);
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
