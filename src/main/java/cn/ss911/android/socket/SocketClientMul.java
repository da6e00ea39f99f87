/*
 * Keeps one SocketClient for each numeric id, stored in a map under the decimal string of the id.
 * getClient creates a client without a delegate the first time an id is seen. Every method except
 * destroyClinet goes through getClient, so even isConnected or disconnect on an unknown id adds a
 * new client.
 */
package cn.ss911.android.socket;

import java.util.HashMap;
import java.util.Map;

public class SocketClientMul {
    private static Map<String, SocketClient> SClients = new HashMap<String,  SocketClient>();

    private  static SocketClient getClient(int nsID) {
        SocketClient cl = SClients.get(String.valueOf(nsID));
        if (cl == null) {
            cl = new SocketClient(null);
            SClients.put(String.valueOf(nsID), cl);
        }
        return cl;
    }

    /**
     * dic must hold "host" and "port" as strings, and a port that is not numeric throws
     * NumberFormatException. lID becomes that client's Lua callback.
     */
    public static void connect(int lID, HashMap dic, int nsID) {
        SocketClient client = getClient(nsID);
        String host = (String) dic.get("host");
        int port = Integer.parseInt((String) dic.get("port"));
        client.setLuaHandler(lID);
        client.connect(host , port);
    }
    public static void send(String str, int nsID) {
        SocketClient client = getClient(nsID);
        client.send(str);
    }
    /**
     * Reads the id from the "nsID" entry, given as a string.
     */
    public static void send2(HashMap dic){
        String str = (String) dic.get("msg");
        int nsID = Integer.parseInt((String) dic.get("nsID"));
        SocketClient client = getClient(nsID);
        client.send(str);
    }
    public static void disconnect(int nsID) {
        SocketClient client = getClient(nsID);
        client.disconnect();
    }

    /**
     * An unknown id gets a fresh client, which reports false.
     */
    public static boolean isConnected(int nsID) {
        SocketClient client = getClient(nsID);
        return client.isConnected();
    }
    /**
     * Removes the map entry and disconnects its client.
     */
    public static void destroyClinet(int nsID){
        SocketClient client = SClients.remove(String.valueOf(nsID));
        if (client != null) {
            client.disconnect();
        }
    }
}
