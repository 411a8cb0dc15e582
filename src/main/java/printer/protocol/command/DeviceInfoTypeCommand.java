/*
 * Builds a one-byte request payload that names a DeviceInfoType for the device info service
 * command.
 */
package printer.protocol.command;

import app.bluetooth.packet.RequestPacket;
import printer.protocol.CommandId;
import printer.protocol.DeviceInfoType;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Objects;

public final class DeviceInfoTypeCommand extends RequestPacket {
  public final DeviceInfoType type;

  public DeviceInfoTypeCommand(DeviceInfoType deviceInfoType) {
    super(CommandId.DEVICE_INFO_SERVICE);
    Objects.requireNonNull(deviceInfoType, "type");
    this.type = deviceInfoType;
  }

  @Override
  public byte[] toBytes() {
    ArrayList<Byte> list = new ArrayList<>();
    // The cast keeps the low 8 bits of the code, so a code of 200 is sent as the byte 0xC8.
    list.add(Byte.valueOf((byte)type.getCode()));
    payload = CollectionsKt.toByteArray(list);
    return super.toBytes();
  }
}
