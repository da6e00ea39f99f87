/*
 * Declares the three callbacks for connect, disconnect and incoming message events.
 */
package cn.ss911.android.socket;

public interface ISocketDelegate {
    public void onConnected();

    public void onDisconnected();

    public void onReceiveMSG(String msg);
}
