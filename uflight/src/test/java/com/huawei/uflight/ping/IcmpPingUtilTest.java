/*
 * Exercises the IcmpPing returned by IcmpPingUtil. It checks the synchronous result map for
 * loopback addresses and the branches that return null, or return false without pinging. It also
 * checks that asyncPing delivers each batch in list order and then calls finished exactly once.
 */
package com.huawei.uflight.ping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.uflight.ping.icmp.IcmpPing;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class IcmpPingUtilTest {
    private final IcmpPing ping = IcmpPingUtil.getPing();

    /**
     * Builds a mutable map from alternating key and value arguments. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Boolean> map(Object... pairs) {
        Map<String, Boolean> map = new HashMap<String, Boolean>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], (Boolean) pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void pingMapsEveryAddressToItsReachability() {
        assertEquals(map("127.0.0.1", true, "127.0.0.2", true),
                ping.ping(new String[] {"127.0.0.1", "127.0.0.2"}, 1000, 3));
    }

    @Test
    public void pingBranches() {
        assertNull(ping.ping(null, 1000, 1));
        assertNull(ping.ping(new String[0], 1000, 1));
        // A null element stops before any ping: the addresses before it come back false.
        assertEquals(map("127.0.0.1", false), ping.ping(new String[] {"127.0.0.1", null, "127.0.0.2"}, 1000, 1));
        // A tryNum of 0 sends no ping, so the single address stays false.
        assertEquals(map("127.0.0.1", false), ping.ping(new String[] {"127.0.0.1"}, 1000, 0));
    }

    @Test
    public void asyncPingHandsOnEachBatchInOrderThenFinishes() throws InterruptedException {
        RecordingReceiver receiver = new RecordingReceiver();
        ping.asyncPing(Arrays.asList(new String[] {"127.0.0.1"}, new String[] {"127.0.0.2", "127.0.0.3"}),
                1000, 1, 300, receiver);
        // This check runs right after asyncPing returns. It relies on the batches, plus the 300
        // wait after each one, taking long enough that finished has not yet run.
        assertEquals(0, receiver.finishedCount.get());
        receiver.awaitFinished();
        assertEquals(Arrays.asList(map("127.0.0.1", true), map("127.0.0.2", true, "127.0.0.3", true)),
                receiver.batches);
        assertEquals(1, receiver.finishedCount.get());
    }
}
