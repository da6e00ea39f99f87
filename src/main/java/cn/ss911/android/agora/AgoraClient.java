/*
 * Declares an empty public class with no fields or methods.
 */
package cn.ss911.android.agora;

public class AgoraClient {
}
