/*
 * Builds one chunk of a firmware download. The payload is the chunk's offset as a 4-byte
 * big-endian int followed by the chunk bytes unchanged, so it is 4 + data.length bytes long. An
 * empty chunk gives 4 bytes.
 */
package printer.protocol.command;

import app.bluetooth.packet.RequestPacket;
import printer.protocol.CommandId;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Objects;

public final class FirmwareDownloadDataCommand extends RequestPacket {
  public final int offset;
  public final byte[] data;

  public FirmwareDownloadDataCommand(int offset, byte[] partialData) {
    super(CommandId.FW_DOWNLOAD_DATA);
    Objects.requireNonNull(partialData, "partialData");

    this.offset = offset;
    // The array reference is kept as given, so changes made to it before toBytes runs are sent.
    this.data = partialData;
  }

  @Override
  public byte[] toBytes() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream dst = new DataOutputStream(buffer);
      dst.writeInt(offset);
      dst.write(data);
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
