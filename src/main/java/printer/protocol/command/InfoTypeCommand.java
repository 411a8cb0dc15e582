/*
 * Builds a one-byte request payload naming an InfoCategory for the additional printer info
 * command.
 */
package printer.protocol.command;

import app.bluetooth.packet.RequestPacket;
import printer.protocol.CommandId;
import printer.protocol.InfoCategory;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Objects;

public final class InfoTypeCommand extends RequestPacket {
  public final InfoCategory type;

  public InfoTypeCommand(InfoCategory infoCategory) {
    super(CommandId.ADDITIONAL_PRINTER_INFO);
    Objects.requireNonNull(infoCategory, "type");
    this.type = infoCategory;
  }

  @Override
  public byte[] toBytes() {
    ArrayList<Byte> list = new ArrayList<>();
    // Only the low 8 bits of the code survive the cast, so a code above 255 wraps.
    list.add(Byte.valueOf((byte)type.getCode()));
    payload = CollectionsKt.toByteArray(list);
    return super.toBytes();
  }
}
