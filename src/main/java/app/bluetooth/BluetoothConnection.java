/*
 * Holds a Bluetooth socket and a background reader thread that rebuilds incoming bytes into
 * length-prefixed packets. connect closes the previous reader's socket, then starts a new
 * ReaderThread. BaseRequest.sendCommand also writes through that thread's buffered output stream.
 * Each packet carries its total length as a big-endian unsigned short in bytes 2 and 3. The reader
 * passes complete packets to its own listener through onData and reports read failures as
 * STREAM_CLOSED.
 */
package app.bluetooth;

import android.bluetooth.BluetoothSocket;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public final class BluetoothConnection {

    public BluetoothSocket socket;
    public ConnectionListener listener;
    public ReaderThread reader;

    public BluetoothConnection(BluetoothSocket socket) {
        this.socket = socket;
        // connect copies this reference into the reader, so the constructor's reader starts with a
        // null listener, and setting this field later does not change the reader's copy.
        this.listener = null;
        this.reader = null;
        connect(socket);
    }

    public final void connect(BluetoothSocket socket) {
        this.socket = socket;

        if (reader != null) {
            try {
                // Closing the old socket makes its reader's blocked read throw, which ends that
                // thread after it reports STREAM_CLOSED.
                reader.socket.close();
            } catch (IOException e) {
                throw rethrow(e);
            }
        }

        ReaderThread thread = new ReaderThread(socket, listener);
        reader = thread;
        thread.start();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased and T is inferred as RuntimeException at the call site, so a checked
        // exception propagates unchanged; the return type lets callers write throw rethrow(e).
        throw (T) thrown;
    }

    public static final class ReaderThread extends Thread {

        public final BluetoothSocket socket;
        public ConnectionListener listener;
        public InputStream input;
        public OutputStream output;

        public ReaderThread(BluetoothSocket socket, ConnectionListener listener) {
            this.socket = socket;
            this.listener = listener;

            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = new BufferedInputStream(socket.getInputStream());
                tmpOut = new BufferedOutputStream(socket.getOutputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }

            // If a stream could not be obtained, a field stays null and run reports
            // SOCKET_NOT_CONNECTED, then exits.
            input = tmpIn;
            output = tmpOut;
        }

        @Override
        public void run() {

            if (input == null || output == null) {
                if (listener != null) {
                    listener.onError(ErrorCode.SOCKET_NOT_CONNECTED);
                }
                return;
            }

            try {
                ArrayList<Byte> buffer = new ArrayList<>();
                byte[] b = new byte[4000];
                // isSupposedCommand is true while a packet is collected in buffer across reads;
                // supposedCommandLength is its expected total size, or 0 while fewer than four
                // header bytes are held.
                boolean isSupposedCommand = false;
                int supposedCommandLength = 0;
                int readCount;
                // Keep listening to the InputStream until an exception occurs.
                while (true) {
                    // Read from the InputStream.
                    readCount = input.read(b);
                    if (readCount > 0) {
                        byte[] data = ArraysKt.copyOfRange(b, 0, readCount);

                        if (isSupposedCommand) {
                            // Bytes buffered plus this read; for example, 6 buffered and 4 read
                            // make 10, which completes a 10-byte packet.
                            int remaining = data.length + buffer.size();
                            if (remaining < supposedCommandLength) {
                                buffer.addAll(ArraysKt.asList(data));
                            } else  if (remaining == supposedCommandLength) {
                                buffer.addAll(ArraysKt.asList(data));
                                if (listener != null) {
                                    listener.onData(CollectionsKt.toByteArray(buffer));
                                }
                                isSupposedCommand = false;
                            } else {
                                // Surplus bytes are cut into further packets, each framed by its
                                // own header.
                                supposedCommandLength = split(buffer, data, supposedCommandLength);
                            }
                        } else {
                            // A read that starts a packet skips its first two bytes and takes the
                            // length from bytes 2 and 3; reads under four bytes get length 0.
                            DataInputStream is = new DataInputStream(new ByteArrayInputStream(data));
                            byte[] header = new byte[2];
                            is.read(header,0, 2);
                            supposedCommandLength = data.length < 4 ? 0 : is.readUnsignedShort();
                            if (supposedCommandLength == data.length) {
                                if (listener != null) {
                                    listener.onData(data);
                                }
                            } else {
                                isSupposedCommand = true;
                                buffer.clear();
                                // A longer packet waits in buffer; a read holding more than one
                                // packet, or less than a full header, is cut up by split.
                                if (supposedCommandLength > data.length) {
                                    buffer.addAll(ArraysKt.asList(data));
                                } else {
                                    supposedCommandLength = split(buffer, data, 0);
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(ErrorCode.STREAM_CLOSED);
                }
            }
        }

        // Adds bytes to the buffer, taking each packet's length from its header once four bytes
        // are held, and delivers every packet that completes. Returns the current packet's
        // length, or 0 while its header is incomplete.
        private int split(ArrayList<Byte> buffer, byte[] data, int length) {
            // Example: buffer holds 6 bytes of a 10-byte packet and 12 arrive; the fourth byte
            // added delivers it, the next four give a new length, say 8, and the last four deliver
            // that packet, so 0 is returned.
            for (byte datum : data) {
                buffer.add(datum);
                if (buffer.size() == 4) {
                    length = ((buffer.get(2) & 0xFF) << 8) | (buffer.get(3) & 0xFF);
                }
                if (buffer.size() == length) {
                    if (listener != null) {
                        listener.onData(CollectionsKt.toByteArray(buffer));
                    }
                    buffer.clear();
                }
            }
            return buffer.size() < 4 ? 0 : length;
        }
    }

}
