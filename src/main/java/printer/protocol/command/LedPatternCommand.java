/*
 * Builds the payload for the single LED pattern command. A four-byte header holds the mode code,
 * the pattern count, duration in tens and repeat. Three colour bytes follow for each pattern, so n
 * patterns give 4 + 3n bytes.
 */
package printer.protocol.command;

import app.bluetooth.packet.RequestPacket;
import printer.protocol.CommandId;
import printer.protocol.PrintTiming;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class LedPatternCommand extends RequestPacket {
  public final PrintTiming patternMode;
  public final int duration;
  public final int repeat;
  public final ArrayList<Integer> patterns;

  public LedPatternCommand(PrintTiming patternMode, int duration, int repeat, ArrayList<Integer> rgb24Patterns) {
    super(CommandId.LED_PATTERN_SETTINGS);
    Objects.requireNonNull(patternMode, "patternMode");
    Objects.requireNonNull(rgb24Patterns, "rgb24Patterns");
    this.patternMode = patternMode;
    this.duration = duration;
    this.repeat = repeat;
    this.patterns = rgb24Patterns;
  }

  @Override
  public byte[] toBytes() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream dst = new DataOutputStream(buffer);
      dst.writeByte(patternMode.getCode());
      // writeByte keeps the low 8 bits, so 256 patterns would be counted as 0 while all 256 are
      // still written.
      dst.writeByte(patterns.size());
      // Integer division: a duration of 250 or 259 is sent as 25.
      dst.writeByte(duration / 10);
      dst.writeByte(repeat);
      Iterator<Integer> iterator = patterns.iterator();

      while(iterator.hasNext()) {
        int it = ((Number)iterator.next()).intValue();
        // g holds bits 16 to 23 and r holds bits 8 to 15. They are written after bits 0 to 7, so
        // 0xAABBCC is written as CC BB AA. Bits 24 to 31 are dropped.
        int g = it >> 16 & 255;
        int r = it >> 8 & 255;
        dst.writeByte(it & 255);
        dst.writeByte(r);
        dst.writeByte(g);
      }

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
