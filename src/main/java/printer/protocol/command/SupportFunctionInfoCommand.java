/*
 * Builds a one-byte request payload naming a SupportInfoType for the support function info
 * command.
 */
package printer.protocol.command;

import app.bluetooth.packet.RequestPacket;
import printer.protocol.CommandId;
import printer.protocol.SupportInfoType;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Objects;

public final class SupportFunctionInfoCommand extends RequestPacket {
  public final SupportInfoType type;

  public SupportFunctionInfoCommand(SupportInfoType supportInfoType) {
    super(CommandId.SUPPORT_FUNCTION_INFO);
    Objects.requireNonNull(supportInfoType, "type");
    this.type = supportInfoType;
  }

  @Override
  public byte[] toBytes() {
    ArrayList<Byte> list = new ArrayList<>();
    // Only the low 8 bits of the code are sent, so 200 becomes the byte 0xC8.
    list.add(Byte.valueOf((byte)type.getCode()));
    payload = CollectionsKt.toByteArray(list);
    return super.toBytes();
  }
}
