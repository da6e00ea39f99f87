/*
 * Runs a TCP client that exchanges strings, each ending with a zero byte. connect opens the
 * socket, starts one reader task and schedules a heartbeat every 10 seconds on a shared two-thread
 * pool. Events go to the delegate, which is this object when none is given, and it relays them to
 * Lua through Utils.sendToLuaString with its own luaHandler. The reader thread, the heartbeat
 * thread and callers share the connected flag, the timestamps and the receive buffer.
 */
package cn.ss911.android.socket;

import cn.ss911.android.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class SocketClient implements ISocketDelegate {

    /**
     * 100 * 1024 = 102400 bytes, the longest message the buffer can hold.
     */
    private final int BufferSize = 100 * 1024;

    private InputStream is;
    private OutputStream os;
    private PrintWriter pw;
    private Socket socket;

    private String ip;
    private int port;

    private long lastReceiveTime;
    private long lastSendTime;
    private int luaHandler = 0;

    private ScheduledFuture<?> futureHeartbeat;
    private ScheduledExecutorService threadExecutor = Executors.newScheduledThreadPool(2);

    private ISocketDelegate delegate;
    private byte[] buffer;
    private int bufferOffset;

    private boolean connected;

    public SocketClient(ISocketDelegate delegate) {
        this.delegate = delegate;
        // With no delegate, the client handles its own events by forwarding them to Lua.
        if(delegate == null)
            this.delegate = this;

        this.buffer = new byte[BufferSize];
        this.bufferOffset = 0;
        this.connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setLuaHandler(int luaHandler) {
        this.luaHandler = luaHandler;
    }

    public boolean connect(String ip, int port) {
        this.ip = ip;
        this.port = port;
        boolean result;
        try {
            // Closes any earlier connection first. That fires onDisconnected only if the client
            // was connected.
            disconnect();
            socket = new Socket(ip, port);
            connected = true;
            os = socket.getOutputStream();
            pw = new PrintWriter(os);
            is = socket.getInputStream();
            // Both times are reset so that the heartbeat does not measure from an earlier
            // connection.
            lastSendTime = lastReceiveTime = now();
            startRead();

            // The first heartbeat runs 10 s after connecting, then one runs every 10 s.
            futureHeartbeat = threadExecutor.scheduleAtFixedRate(new Runnable() {

                @Override
                public void run() {
                    heartbeat();
                }
            }, 10, 10, TimeUnit.SECONDS);

            delegate.onConnected();

            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    private long now() {
        return (new Date()).getTime();
    }

    private void startRead() {
        threadExecutor.execute(new Runnable() {

            public void run() {
                try {
                    // Messages are delimited by a zero byte
                    while(true) {
                        int c;
                        try {
                            // Reads one byte at a time into the buffer at the current offset.
                            c = is.read(buffer, bufferOffset, 1);
                        } catch(SocketException e) {
                            // A SocketException, such as the one caused when disconnect closes the
                            // stream, ends the task without calling disconnect again.
                            return;
                        }
                        if(c == 1) {
                            if(buffer[bufferOffset] == 0) {
                                // A zero byte with nothing before it, such as a heartbeat, is not
                                // delivered but still counts as received data.
                                if(bufferOffset != 0) {
                                    // Decodes the bytes with the platform default charset.
                                    delegate.onReceiveMSG(new String(buffer, 0, bufferOffset));
                                    bufferOffset = 0;
                                }
                                lastReceiveTime = now();
                            } else {
                                bufferOffset++;
                                // On reaching 102400 bytes with no zero byte, the offset wraps to
                                // 0 and later bytes overwrite the start of the buffer.
                                if(bufferOffset == BufferSize)
                                    bufferOffset = 0;
                            }
                        } else
                            break;
                    }
                    // Reached when read returns -1 at end of stream.
                    disconnect();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized because the reader, the heartbeat and callers can all call it. Once connected
     * is false, later calls do nothing.
     */
    public synchronized void disconnect() {
        if(connected) {
            connected = false;
            futureHeartbeat.cancel(true);
            try {
                pw.close();
                os.close();
                is.close();
                socket.close();
            } catch(Exception e) {
                e.printStackTrace();
            }
            // A message cut off by the closed connection is dropped, so the next connection
            // starts with an empty buffer.
            bufferOffset = 0;
            delegate.onDisconnected();
        }
    }

    public void send(String msg) {
        // An empty msg sends a single zero byte, which the heartbeat uses as a ping.
        pw.print(msg + "\0");
        pw.flush();
        lastSendTime = now();
    }

    private void heartbeat() {
        long now = now();
        long offsetReceive = now - lastReceiveTime;
        long offsetSend = now - lastSendTime;
        // Disconnects when nothing has arrived for over 25 s even though something was sent within
        // 21 s. Otherwise it pings if the last send was over 9 s ago. For example, a receive 26 s
        // ago and a send 5 s ago lead to a disconnect.
        if(offsetReceive > 25000 && offsetSend < 21000)
            disconnect();
        else if(connected && offsetSend > 9000)
            send("");
    }

    @Override
    public void onConnected() {
        // These event strings travel on the same Lua callback as received messages.
        Utils.sendToLuaString(luaHandler, "onConnected");
    }

    @Override
    public void onDisconnected() {
        Utils.sendToLuaString(luaHandler, "onConnectLost");
    }

    @Override
    public void onReceiveMSG(String msg) {
        Utils.sendToLuaString(luaHandler, msg);
    }

}
