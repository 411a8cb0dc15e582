/*
 * Builds the payload for the two-sided LED pattern command. It pairs each left colour with the
 * right colour at the same index. toBytes writes a four-byte header and then six bytes per pair,
 * so n pairs give 4 + 6n bytes.
 */
package printer.protocol.command;

import app.bluetooth.packet.RequestPacket;
import printer.protocol.CommandId;
import printer.protocol.PrintTiming;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.util.ArrayList;
import java.util.Objects;

public final class DoubleLedPatternCommand extends RequestPacket {
  public final PrintTiming patternMode;
  public final int duration;
  public final int repeat;
  public final ArrayList<Integer> leftPatterns;
  public final ArrayList<Integer> rightPatterns;

  public DoubleLedPatternCommand(PrintTiming patternMode, int duration, int repeat, ArrayList<Integer> rgb24LeftPatterns, ArrayList<Integer> rgb24RightPatterns) {
    super(CommandId.LED_PATTERN_SETTINGS_DOUBLE);
    Objects.requireNonNull(patternMode, "patternMode");
    Objects.requireNonNull(rgb24LeftPatterns, "rgb24LeftPatterns");
    Objects.requireNonNull(rgb24RightPatterns, "rgb24RightPatterns");
    this.patternMode = patternMode;
    this.duration = duration;
    this.repeat = repeat;
    this.leftPatterns = rgb24LeftPatterns;
    this.rightPatterns = rgb24RightPatterns;
  }

  @Override
  public byte[] toBytes() {
    try {
      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      DataOutputStream dst = new DataOutputStream(buffer);
      dst.writeByte(patternMode.getCode());
      // The pair count comes from the left list only, and writeByte keeps its low 8 bits, so 256
      // entries would be counted as 0.
      dst.writeByte(leftPatterns.size());
      // Integer division sends duration in tens, so 250 and 259 both become 25.
      dst.writeByte(duration / 10);
      dst.writeByte(repeat);
      int i = 0;

      // The right list is read at the same indexes. With fewer right entries, get throws
      // IndexOutOfBoundsException, which is rethrown unchanged. Extra right entries are never
      // sent.
      for(int size = leftPatterns.size(); i < size; ++i) {
        int left = ((Number)leftPatterns.get(i)).intValue();
        // Each colour goes low byte first, so 0x112233 is written as 33 22 11, and bits 24 to 31
        // are dropped.
        dst.writeByte(left & 255);
        dst.writeByte(left >> 8 & 255);
        dst.writeByte(left >> 16 & 255);
        int right = ((Number)rightPatterns.get(i)).intValue();
        dst.writeByte(right & 255);
        dst.writeByte(right >> 8 & 255);
        dst.writeByte(right >> 16 & 255);
      }

      dst.flush();
      payload = buffer.toByteArray();
      return super.toBytes();
    } catch (Throwable throwable) {
      // Any exception from writing or from the list reads leaves through rethrow unchanged.
      throw rethrow(throwable);
    }
  }

  // Rethrows checked exceptions without declaring them.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
