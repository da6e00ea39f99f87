/*
 * Stand-in for the 4399 SDK's signed-in user (a sign-in service, not rebuilt here).
 */
package cn.m4399.operate;

public class User {
    private final String uid;
    private final String state;
    private final String name;
    private final String nick;

    public User(String uid, String state, String name, String nick) {
        this.uid = uid;
        this.state = state;
        this.name = name;
        this.nick = nick;
    }

    public String getUid() {
        return uid;
    }

    public String getState() {
        return state;
    }

    public String getName() {
        return name;
    }

    public String getNick() {
        return nick;
    }
}
