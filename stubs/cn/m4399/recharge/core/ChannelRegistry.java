/*
 * Replacement for the 4399 recharge SDK's channel registry: the pay channels by id.
 */
package cn.m4399.recharge.core;

import cn.m4399.recharge.model.PayChannel;

import java.util.HashMap;
import java.util.Map;

public class ChannelRegistry {
    private static final Map<Integer, PayChannel> channels = new HashMap<>();

    public static void register(PayChannel channel) {
        channels.put(channel.id, channel);
    }

    public static PayChannel getChannel(int id) {
        return channels.get(id);
    }
}
