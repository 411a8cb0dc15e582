/*
 * Builds the eight-byte payload that starts a print image download. It holds the picture type
 * code, the print option code, two zero bytes and then the image size. The image size is a 4-byte
 * big-endian int.
 */
package printer.protocol.command;

import app.bluetooth.packet.RequestPacket;
import printer.protocol.CommandId;
import printer.protocol.PictureOperation;
import printer.protocol.PictureType;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Objects;

public final class PrintImageDownloadStartCommand extends RequestPacket {
  public final PictureType pictureType;
  public final PictureOperation printOption;
  public final int imageSize;

  public PrintImageDownloadStartCommand(PictureType pictureType, PictureOperation picturePrintOption, int imageSize) {
    super(CommandId.PRINT_IMAGE_DOWNLOAD_START);
    Objects.requireNonNull(pictureType, "pictureType");
    Objects.requireNonNull(picturePrintOption, "picturePrintOption");

    this.pictureType = pictureType;
    this.printOption = picturePrintOption;
    this.imageSize = imageSize;
  }

  @Override
  public byte[] toBytes() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream dst = new DataOutputStream(buffer);
      // Each code is written with writeByte, which keeps only its low 8 bits.
      dst.writeByte(pictureType.getCode());
      dst.writeByte(printOption.getCode());
      dst.writeByte(0);
      dst.writeByte(0);
      // Big-endian order: an imageSize of 70000 (0x00011170) is written as 00 01 11 70, filling
      // bytes 4 to 7 after the two zero bytes.
      dst.writeInt(imageSize);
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
