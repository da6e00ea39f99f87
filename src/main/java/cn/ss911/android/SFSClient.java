/*
 * Connects to a SmartFoxServer 2X server for Lua scripts and sends server replies back to them.
 * Static methods pick a client by nsID: 0 selects one shared instance, any other value a per-id
 * instance held in a static map, both made on first use. connect copies the Lua arguments into
 * fields and opens the connection, and dispatch then drives the order connection, loginZone, login
 * event, joinRoom. Messages from Lua become an SFSObject sent as the "ClientCmd" extension request
 * to the room most recently joined. Each extension response is turned into JSON and handed to the
 * Lua handle on the GL thread.
 */
package cn.ss911.android;

import android.util.Log;

import com.smartfoxserver.v2.entities.data.ISFSArray;
import com.smartfoxserver.v2.entities.data.SFSArray;
import com.smartfoxserver.v2.entities.data.SFSObject;
import com.smartfoxserver.v2.exceptions.SFSException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sfs2x.client.SmartFox;
import sfs2x.client.core.BaseEvent;
import sfs2x.client.core.IEventListener;
import sfs2x.client.requests.ExtensionRequest;
import sfs2x.client.requests.JoinRoomRequest;
import sfs2x.client.requests.LoginRequest;

public class SFSClient implements IEventListener {

    private static final String TAG = SFSClient.class.getSimpleName();
    private static SFSClient MyClient;
    /**
     * Keyed by the decimal string of nsID, e.g. nsID 7 is stored under "7"; entries stay until
     * destroyClinet removes them.
     */
    private static Map<String, SFSClient> SClients = new HashMap<String, SFSClient>();
    /**
     * Lua callback handle set by copyAndConnect and used by callLua for every event passed to Lua.
     */
    private Integer luaHandel;

    /**
     * The defaults below are replaced by copyAndConnect before it opens a connection.
     */
    private boolean debug = false;
    private String host = "203.0.113.10";
    private Integer port = 1993;
    private String zoneName = "sk";

    private Integer lineNo = 1;
    private String roomName = "";
    private String userVerify = "Tmtl/NFq278=";
    private String clientIP = "203.0.113.10";
    private String device = "android1.4";
    private Integer R = 0;
    private String requestPolicy = "";
    private Integer QQVIP = null;
    private String openid = "";

    private SmartFox sfsClient;

    public SFSClient() {
        // The five event types registered here are exactly those dispatch has branches for;
        // BlueBox is turned off.
        sfsClient = new SmartFox(false);
        sfsClient.setUseBlueBox(false);
        sfsClient.addEventListener("connection", this);
        sfsClient.addEventListener("connectionLost", this);
        sfsClient.addEventListener("login", this);
        sfsClient.addEventListener("roomJoin", this);
        sfsClient.addEventListener("extensionResponse", this);
    }

    /**
     * Returns the client for nsID, creating and storing one if none exists, so the result is never
     * null.
     */
    private static SFSClient getClient(int nsID) {
        SFSClient tClient;
        if (nsID == 0) {
            if (MyClient == null) {
                MyClient = new SFSClient();
            }
            tClient = MyClient;
        } else {
            tClient = SClients.get(String.valueOf(nsID));
            if (tClient == null) {
                tClient = new SFSClient();
                SClients.put(String.valueOf(nsID), tClient);
            }
        }
        return tClient;
    }

    /**
     * Same as connect with nsID 0, using the shared client.
     */
    public static void connect(int luaHandel, HashMap args){
        // 获取客户端对象
        SFSClient tClient = getClient(0);
        if(tClient!=null)
            tClient.copyAndConnect(luaHandel, args);
    }

    public static void s_send(HashMap args){
        getClient(0).sendByMap(args);
    }

    public static void s_disconnect(){
        getClient(0).sfsClient.disconnect();
    }

    public static boolean isConnected(){
        return getClient(0).sfsClient.isConnected();
    }

    public static void connect(int luaHandel, HashMap args, int nsID) {
        // 获取客户端对象
        SFSClient tClient = getClient(nsID);
        if (tClient != null)
            tClient.copyAndConnect(luaHandel, args);
    }

    public static void s_send(HashMap args, int nsID) {
        getClient(nsID).sendByMap(args);
    }

    public static void s_disconnect(int nsID) {
        getClient(nsID).sfsClient.disconnect();
    }

    /**
     * Goes through getClient, so asking about an unknown nsID registers a new idle client in the
     * map.
     */
    public static boolean isConnected(int nsID) {
        return getClient(nsID).sfsClient.isConnected();
    }

    /**
     * Drops the map entry and disconnects its client. It never affects nsID 0.
     */
    public static void destroyClinet(int nsID){
        SFSClient tClient = SClients.remove(String.valueOf(nsID));
        if (tClient != null)
            tClient.sfsClient.disconnect();
    }

    /**
     * Every value in args must be a string, since each is cast to String and numeric ones are
     * parsed; a missing or non-numeric "port" throws NumberFormatException before any connection
     * is tried. "debug" is true only for the text "true" in any letter case.
     */
    private void copyAndConnect(int luaHandel, HashMap args){
        this.luaHandel = luaHandel;
        debug = Boolean.parseBoolean((String) args.get("debug"));

        host = (String)args.get("host");
        port = Integer.parseInt((String) args.get("port"));
        zoneName = (String)args.get("zoneName");
        if (args.containsKey("L")) {
            lineNo = Integer.parseInt((String) args.get("L"));
        } else {
            // Without "L" the line number becomes -1000, which joinRoom turns into room
            // "line-1000" when no room name is given.
            lineNo = -1000;
        }

        userVerify = (String)args.get("UV");
        clientIP = (String)args.get("clientIP");
        device = (String)args.get("device");
        // RP, QQVIP and roomName fall back to null, which loginZone reads as "leave this field
        // out"; R falls back to 0, which loginZone also leaves out.
        if (args.containsKey("RP")) {
            requestPolicy = (String) args.get("RP");
        } else {
            requestPolicy = null;
        }
        if (args.containsKey("R")) {
            R = Integer.parseInt((String) args.get("R"));
        } else {
            R = 0;
        }
        if (args.containsKey("QQVIP")) {
            QQVIP = Integer.parseInt((String) args.get("QQVIP"));
        } else {
            QQVIP = null;
        }
        if (args.containsKey("openid")) {
            openid = (String) args.get("openid");
        } else {
            openid = "";
        }

        // An absent roomName (null) makes loginZone send IP and L; a present but empty name leaves
        // them out of the login yet still joins "line" plus lineNo.
        if (args.containsKey("roomName")) {
            roomName = (String) args.get("roomName");
        } else {
            roomName = null;
        }

        sfsClient.setDebug(debug);
        // 根据传入的ip和port进行连接
        sfsClient.connect(host,port);
    }

    /**
     * Only Integer and String values are copied, and others such as Long, Double or Boolean are
     * left out without notice. Any exception while building or sending is logged rather than
     * thrown.
     */
    private void sendByMap(HashMap args) {
        try {
            // 获取map的键集
            Set<String> keys = args.keySet();

            // 获取发送的对象
            SFSObject obj = new SFSObject();

            // 遍历map并构造进对象
            for (String key : keys) {
                Object v = args.get(key);
                if(v instanceof Integer)
                    obj.putInt(key, (Integer) v);
                else if(v instanceof String)
                    obj.putUtfString(key, (String)v);
            }
            Log.d(TAG, "send:" + obj.toString());
            // 正式发送
            send("ClientCmd", obj);
        }catch (Exception ex){
            Log.e(TAG,"",ex);
        }
    }

    private void log(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    private void logE(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Posts to the GL thread through MainActivity.mSelf and gives Lua a JSON object with "cmd" and
     * "obj"; a null o becomes an empty object, e.g. onConnectError arrives with an empty "obj".
     */
    private void callLua(final String cmd, final SFSObject o){
        MainActivity.mSelf.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject tobj = sfsObjectToJson(o);
                    JSONObject oj = new JSONObject();
                    oj.put("cmd", cmd);
                    oj.put("obj", tobj);
                    Utils.sendToLua(luaHandel, oj);
                }catch (JSONException ex){
                    ex.printStackTrace();
                    logE(ex.getMessage());
                }
            }
        });
    }

    @Override
    public void dispatch(BaseEvent event) throws SFSException {
        log("Dispatching "+event.getType()+" (arguments="+event.getArguments()+")");
        // Event types are compared ignoring case; an extension response carries the server's
        // command name in "cmd" and its data in "params".
        if(event.getType().equalsIgnoreCase("extensionResponse")) {
            String cmd = event.getArguments().get("cmd").toString();
            final SFSObject o = (SFSObject) event.getArguments().get("params");
            callLua(cmd, o);
        }
        else if(event.getType().equalsIgnoreCase("connection"))
        {
            // "success" must equal Boolean true; on success the login starts at once, otherwise
            // Lua gets onConnectError.
            if(event.getArguments().get("success").equals(true))
            {
                log("You are now connected to SFS2X");
                loginZone();
            }
            else
            {
                logE("Connection error: "+event.getArguments().get("error"));
                callLua("onConnectError", null);
            }
        }
        else if(event.getType().equalsIgnoreCase("connectionLost"))
        {
            // Each argument of the lost-connection event is logged as an error before Lua is told
            // onConnectLost.
            Set<String> keys = event.getArguments().keySet();
            for(String key : keys)
            {
                logE("onConnectionLost: "+key+":"+event.getArguments().get(key)+" zone:"+sfsClient.getCurrentZone());
            }
            callLua("onConnectLost", null);
            log("You have been disconnected from SFS2X");
        }
        else if(event.getType().equalsIgnoreCase("login"))
        {
            //login succ now to room
            joinRoom();
        }
        else if(event.getType().equalsIgnoreCase("roomJoin"))
        {
            log("You are now joined room ge");
        }
    }

    /**
     * UV and device are always sent, IP and L only when no room name was given, and QQVIP, R and
     * RP only when set (R must be above 0). openid is the user name, with an empty password.
     */
    public void loginZone()
    {
        SFSObject obj = new SFSObject();
        obj.putUtfString("UV", userVerify);
        if (roomName == null) {
            obj.putUtfString("IP", clientIP);
            obj.putInt("L", lineNo);
        }
        if (QQVIP != null) {
            obj.putInt("QQVIP", QQVIP);
        }
        obj.putUtfString("device", device);
        if (R > 0) {
            obj.putInt("R", R);
        }
        if (requestPolicy != null) {
            obj.putUtfString("RP", requestPolicy);
        }

        sfsClient.send(new LoginRequest(openid, "", zoneName, obj));
    }

    public void joinRoom()
    {
        // With no room name the room is "line" plus the line number, e.g. L "3" gives "line3".
        if(roomName == null || "".equals(roomName)) {
            sfsClient.send(new JoinRoomRequest("line"+lineNo));
        }
        else {
            sfsClient.send(new JoinRoomRequest(roomName));
        }
    }

    public void send(String cmd,SFSObject obj)
    {
        sfsClient.send(new ExtensionRequest(cmd,obj,sfsClient.getLastJoinedRoom()));
    }

    /**
     * Converts key by key: Integer and String copy over, Boolean becomes 1 or 0, arrays and nested
     * objects recurse, and any other type is dropped; null gives an empty object. For example
     * {ok:true, n:5} becomes {"ok":1,"n":5}.
     */
    private JSONObject sfsObjectToJson(SFSObject sfsObject) throws JSONException
    {
        JSONObject jsonObj = new JSONObject();
        if(sfsObject != null) {
            Set<String> keys = sfsObject.getKeys();
            for (String key : keys) {
                Object value = sfsObject.getClass(key);
                if(value instanceof Boolean)
                {
                    // The Boolean branch is a separate if, but the else-if chain below cannot
                    // match a Boolean, so each key is still written once.
                    jsonObj.put(key, (sfsObject.getBool(key))?1:0);
                }
                if (value instanceof java.lang.Integer) {
                    jsonObj.put(key, sfsObject.getInt(key));
                } else if ((value instanceof String)) {
                    jsonObj.put(key, sfsObject.getUtfString(key));
                } else if ((value instanceof SFSArray)) {
                    ISFSArray iArray = sfsObject.getSFSArray(key);
                    JSONArray jArr = new JSONArray();
                    // Integer, String and Boolean elements (as 1 or 0) are copied, and SFSObject
                    // elements are converted as nested objects. Any other element is skipped.
                    for (int i = 0; i < iArray.size(); ++i) {
                        Object element = iArray.getElementAt(i);
                        if ((element instanceof Integer)) {
                            jArr.put(iArray.getInt(i));
                        } else if ((element instanceof String)) {
                            jArr.put(iArray.getUtfString(i));
                        } else if ((element instanceof Boolean)){
                            jArr.put((iArray.getBool(i))?1:0);
                        }
                        else if (element instanceof SFSObject) {
                            jArr.put(sfsObjectToJson((SFSObject) element));
                        }
                    }

                    jsonObj.put(key, jArr);
                } else if ((value instanceof SFSObject)) {
                    jsonObj.put(key, sfsObjectToJson((SFSObject) sfsObject.getSFSObject(key)));
                }
            }
            }
        return jsonObj;
    }
}
