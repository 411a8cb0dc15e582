/*
 * Builds an outgoing command frame and formats byte arrays as an HTML hex dump. toBytes writes the
 * header characters, a big-endian length, the group and subgroup bytes and any payload. It then
 * appends a checksum that makes all frame bytes sum to 255 modulo 256, the rule ResponsePacket
 * checks. The length and checksum fields are recomputed on each toBytes call.
 */
package app.bluetooth.packet;

import kotlin.collections.ArraysKt;

import printer.protocol.CommandId;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntRange;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public class RequestPacket {

    public String header = "Ab";
    public int length = 0;
    public byte checksum = 0;
    @NotNull
    public CommandId serviceId;
    public byte[] payload = null;

    public RequestPacket(@NotNull CommandId serviceId) {
        Intrinsics.checkNotNullParameter(serviceId, "serviceId");
        this.serviceId = serviceId;
    }

    public byte[] toBytes() {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream stream = new DataOutputStream(byteArrayOutputStream);

            stream.writeBytes(header);
            // header (2) + length (2) + service id (2) + checksum
            length = 7;

            if (payload != null) {
                length = length + payload.length;
            }
            stream.writeShort(length);

            stream.writeByte(serviceId.group);
            stream.writeByte(serviceId.subgroup);

            if (payload != null) {
                stream.write(payload);
            }
            byte[] toByteArray = byteArrayOutputStream.toByteArray();
            Intrinsics.checkNotNullExpressionValue(toByteArray, "byteArrayOutputStream.toByteArray()");
            // Complement of the low 8 bits of the signed byte sum. Example: 0x41 0x62 0x00 0x07
            // 0x00 0x01 sum to 171, so the checksum is 84 and the whole frame totals 255.
            checksum = (byte) (255 - (ArraysKt.sum(toByteArray) & 255) & 255);
            stream.writeByte(checksum);
            stream.flush();

            byte[] byteArray = byteArrayOutputStream.toByteArray();
            Intrinsics.checkNotNullExpressionValue(byteArray, "byteArrayOutputStream.toByteArray()");
            return byteArray;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final String toHtmlDump(byte[] bytes) {
        if (bytes != null) {
            // show at most the first 31 bytes
            int toIndex = Math.min(30, bytes.length - 1);
            List bytesList = ArraysKt.slice(bytes, new IntRange(0, toIndex));
            StringBuilder builder = new StringBuilder();
            builder.append("[");
            Iterator iterator = bytesList.iterator();
            while (iterator.hasNext()) {
                Object element$iv = iterator.next();
                byte it = ((Number) element$iv).byteValue();
                String hex = String.format("%02X,", Arrays.copyOf(new Object[]{it}, 1));
                Intrinsics.checkNotNullExpressionValue(hex, "java.lang.String.format(format, *args)");
                builder.append(hex);
            }
            builder.append("]");

            // %02X prints each Byte as two unsigned hex digits and the replace drops the final
            // comma, so "[41,62,]" becomes "[41,62]"; an empty array gives toIndex -1, an empty
            // range and "[]".
            String packetHex = StringsKt.replace(String.valueOf(builder), ",]", "]", false);
            return "<div style='color:blue'><b>REQUEST: " + serviceId.name() + "</b>" + "<br/>" + packetHex + "</div><br/><br/>";
        }
        return "";
    }

    @Override
    public String toString() {
        return toHtmlDump(null);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // The unchecked cast lets IOException from the streams escape toBytes without a throws
        // clause.
        throw (T) throwable;
    }
}
