/*
 * Runs device tasks one at a time over a Bluetooth link and tracks replies and timeouts. A caller
 * first checks canSend. Then begin stores the callback, marks the request busy and starts the
 * task. The task's commands go out through sendCommand, which arms a 15-second timeout on the main
 * thread. Incoming packets reach onData and go to the task unless the timeout fired first, and
 * onFinished clears the task and busy flag before reporting to the callback.
 */
package app.bluetooth;

import android.os.Handler;
import android.os.Looper;

import weldevik.info.WeldevikClientInfo;
import weldevik.info.WeldevikInfo;
import app.bluetooth.packet.RequestPacket;
import app.bluetooth.packet.ResponsePacket;
import printer.protocol.ResultCode;
import printer.protocol.log.Logger;
import weldevik.session.BaseTask;
import weldevik.session.FirmwareUpdateListener;

import java.io.IOException;

public abstract class BaseRequest implements ConnectionListener, FirmwareUpdateListener {

    public WeldevikInfo device;

    public BluetoothConnection connection;

    public StatusCallback callback;

    public BaseTask task;

    /**
     * Set by onError and checked first by canSend, which then reports CONNECTION_LOSE.
     */
    public boolean connectionLost;
    public boolean busy;

    /**
     * timedOut and responded are read and written under this object's lock, so for each command
     * only the first of the timeout and the first reply to take the lock is passed to the task.
     */
    public boolean timedOut;
    public boolean responded;

    public WeldevikClientInfo requestInfo;

    public final Runnable timeoutTask = new Runnable() {
        public void run() {
            boolean fire;
            synchronized (BaseRequest.this) {
                timedOut = true;
                fire = !responded;
            }
            if (fire) {
                if (task != null) {
                    task.onTimeout();
                }
            }
        }
    };

    /**
     * Bound to the main looper, so timeoutTask runs on the main thread; onData removes every
     * pending message here, which cancels the timeout.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void onWriteStart() {

    }

    @Override
    public void onData(byte[] byteArray) {
        Logger.info(new ResponsePacket(byteArray).toString());
        boolean deliver;
        synchronized (this) {
            responded = true;
            deliver = !timedOut;
        }
        if (deliver) {
            handler.removeCallbacksAndMessages(null);
            if (task != null) {
                task.onResponse(byteArray);
            }
        }
    }

    @Override
    public void onWriteDone() {
    }

    @Override
    public void sendCommand(RequestPacket request){
        final byte[] byteArray = request.toBytes();
        Logger.info(request.toHtmlDump(byteArray));

        // Reset before posting the timeout, because a responded flag left true by the previous
        // command would stop timeoutTask from firing.
        synchronized (this) {
            timedOut = false;
            responded = false;
        }
        // Armed even when the connection is null or the write fails, so the task then gets
        // onTimeout after 15000 ms.
        handler.postDelayed(timeoutTask, 15000);

        if (connection != null) {
            if (connection.socket.isConnected()) {
                if (connection.listener != null) {
                    connection.listener.onWriteStart();
                }
                // Write through the output stream of the connection's reader thread.
                BluetoothConnection.ReaderThread reader = connection.reader;
                boolean written = false;
                try {
                    reader.output.write(byteArray);
                    reader.output.flush();
                    written = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    if (reader.listener != null) {
                        reader.listener.onError(ErrorCode.STREAM_CLOSED);
                    }
                }
                // onWriteDone follows only a successful flush; a failed write reports
                // STREAM_CLOSED to the reader's listener instead.
                if (written && connection.listener != null) {
                    connection.listener.onWriteDone();
                }
            } else if (connection.listener != null) {
                connection.listener.onError(ErrorCode.SOCKET_NOT_CONNECTED);
            }
        }
    }

    @Override
    public void onError(ErrorCode error) {
        Logger.error("Error: " + error.name());
        if (task != null) {
            task.onConnectionLost();
        }
        connectionLost = true;
    }

    // Next Task is called in this method
    @Override
    public void onFinished(Status status, ResultCode error) {
        Logger.info(
                "Task[" + (task != null && task.taskType != null ? task.taskType.name() : null) +
                        "] Completed, status:[" + status.name() + "], weldevikError:[" + error + ']'
        );

        // Cleared before the callback runs, so the callback can start the next request without
        // canSend reporting CONCURRENT_REQUEST.
        task = null;
        busy = false;

        if (callback != null) {
            callback.onComplete(status, error);
        }
    }

    public final boolean canSend(StatusCallback callback) {
        if (connectionLost) {
            callback.onComplete(Status.CONNECTION_LOSE, null);
            return false;
        } else if (busy) {
            callback.onComplete(Status.CONCURRENT_REQUEST, null);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Stored before task.start() so that onFinished, which reports to this callback, finds it set.
     */
    public final void begin(StatusCallback callback) {
        this.callback = callback;
        busy = true;
        if (task != null) {
            task.start();
        }
    }
}
