/*
 * Exercises SocketClientMul under Robolectric, with a real loopback ServerSocket acting as the
 * remote peer. Each test connects a client id to the server's port and accepts the peer, then
 * reads or writes raw bytes on the peer side. Messages in both directions end with a NUL byte.
 * What the client hands to Lua shows up as ShadowLog entries tagged Cocos2dxLuaJavaBridge, of the
 * form "call <lua handle> <message>". Because delivery is asynchronous, await polls for these
 * entries.
 */
package cn.ss911.android.socket;

import static org.junit.Assert.*;

import cn.ss911.android.KillerActivity;
import cn.ss911.android.Utils;
import java.io.InputStream;
import java.net.*;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SocketClientMulTest {
    ServerSocket ss;
    Socket peer;

    @Before
    public void up() throws Exception {
        Utils.luaHandler = 0;
        Robolectric.buildActivity(KillerActivity.class).setup();
        // Port 0 picks a free port, and binding to the loopback address with a backlog of 1 limits
        // the listener to this one local client.
        ss = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Bounds accept() to three seconds, so a client that never connects fails the test with
        // SocketTimeoutException instead of hanging it.
        ss.setSoTimeout(3000);
    }

    @After
    public void down() throws Exception {
        if (peer != null) peer.close();
        ss.close();
    }

    static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        // Arguments are read as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    void connect(int lua, int id, int port) throws Exception {
        SocketClientMul.connect(lua, map("host", "127.0.0.1", "port", "" + port), id);
    }

    void accept(int lua, int id) throws Exception {
        connect(lua, id, ss.getLocalPort());
        // The client connects before accept is called, and the backlog holds the pending
        // connection until then.
        peer = ss.accept();
        peer.setSoTimeout(3000);
    }

    /**
     * Keeps only the Lua bridge calls, in log order, so tests can compare the exact sequence.
     */
    static List<String> lua() {
        List<String> r = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogs())
            if (l.tag.equals("Cocos2dxLuaJavaBridge") && l.msg.startsWith("call ")) r.add(l.msg);
        return r;
    }

    static void await(String s) throws Exception {
        // Polls up to 300 times at 10 ms, about three seconds, then asserts with s as the failure
        // message.
        for (int i = 0; i < 300 && !lua().contains(s); i++) Thread.sleep(10);
        assertTrue(s, lua().contains(s));
    }

    @Test
    public void connectReceiveSendDisconnect() throws Exception {
        accept(7, 1);
        assertTrue(SocketClientMul.isConnected(1));
        // Three NUL-ended frames: a, an empty one, then b; the expected call list below has no
        // call for the empty frame.
        peer.getOutputStream().write("a\0\0b\0".getBytes());
        await("call 7 b");
        SocketClientMul.send("x", 1);
        SocketClientMul.send2(map("msg", "y", "nsID", "1"));
        byte[] b = new byte[4];
        InputStream in = peer.getInputStream();
        // A read may return fewer bytes than asked, so this loops until all four bytes have
        // arrived.
        for (int n = 0; n < 4; ) n += in.read(b, n, 4 - n);
        assertEquals("x\0y\0", new String(b));
        SocketClientMul.disconnect(1);
        assertFalse(SocketClientMul.isConnected(1));
        // onConnected comes first, and onConnectLost comes last, after disconnect.
        assertEquals(Arrays.asList("call 7 onConnected", "call 7 a", "call 7 b", "call 7 onConnectLost"), lua());
        // -1 means the client has closed its side of the connection.
        assertEquals(-1, in.read());
    }

    @Test
    public void peerCloseDisconnects() throws Exception {
        accept(8, 2);
        peer.close();
        await("call 8 onConnectLost");
        assertFalse(SocketClientMul.isConnected(2));
    }

    @Test
    public void reconnectAfterCutMessageStartsEmpty() throws Exception {
        accept(11, 5);
        // ab has no terminating NUL, so it is still an unfinished message when the peer closes.
        peer.getOutputStream().write("ab".getBytes());
        peer.close();
        await("call 11 onConnectLost");
        accept(11, 5);
        peer.getOutputStream().write("c\0".getBytes());
        // Expecting c rather than abc shows that the unfinished bytes were dropped when the same
        // id reconnected.
        await("call 11 c");
    }

    @Test
    public void destroyDisconnectsTheClient() throws Exception {
        accept(9, 3);
        SocketClientMul.destroyClinet(3);
        assertFalse(SocketClientMul.isConnected(3));
        await("call 9 onConnectLost");
        assertEquals(-1, peer.getInputStream().read());
    }

    @Test
    public void connectFailure() throws Exception {
        int port = ss.getLocalPort();
        // Closing the listener first makes the connection attempt be refused.
        ss.close();
        connect(10, 4, port);
        assertFalse(SocketClientMul.isConnected(4));
        assertFalse(lua().contains("call 10 onConnected"));
    }
}
