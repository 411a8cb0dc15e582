/*
 * Checks that ResponsePacket marks a well-formed reply OK and rejects both a bad checksum and a
 * too-short frame.
 */
package app.printer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import app.bluetooth.Status;
import app.bluetooth.packet.ResponsePacket;

public class ResponseFrameTest {
    // A version-info reply (group 00, subgroup 00, result OK, no payload) whose bytes sum to 0xFF.
    private static byte[] frame() {
        byte[] f = {'a', 'B', 0, 8, 0, 0, 0, 0};
        int sum = 0;
        for (int i = 0; i < 7; i++) sum += f[i] & 0xFF;
        // The first seven bytes sum to 97+66+8 = 171, so f[7] = 255-171 = 84; the later f[7]++
        // makes the total 256, whose low byte is 0.
        f[7] = (byte) (0xFF - (sum & 0xFF));
        return f;
    }

    @Test
    public void wrongChecksumIsRejected() {
        byte[] f = frame();
        assertEquals(Status.OK, new ResponsePacket(f).status);
        f[7]++;
        assertEquals(Status.INVALID_CHECKSUM, new ResponsePacket(f).status);
    }

    @Test
    public void shortFrameIsRejected() {
        byte[] f = {'a', 'B', 0, 6, 0, 0};
        assertEquals(Status.INVALID_RESPONSE, new ResponsePacket(f).status);
    }
}
