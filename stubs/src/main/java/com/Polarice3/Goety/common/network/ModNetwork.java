// Stand-in for Goety's ModNetwork: server-to-client visual packets (lightning lines) are recorded, not sent; there is nothing to draw in the stand-in host.
package com.Polarice3.Goety.common.network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModNetwork {
    private static final int KEEP = 64;
    private static final List<Object> SENT = Collections.synchronizedList(new ArrayList<>());

    /** Sends a packet to every player: recorded (the last 64 are kept). */
    public static void sendToALL(Object packet) {
        SENT.add(packet);
        while (SENT.size() > KEEP) SENT.remove(0);
    }

    public static List<Object> recentPackets() {
        return List.copyOf(SENT);
    }
}
