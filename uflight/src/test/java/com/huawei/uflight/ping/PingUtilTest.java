/*
 * Checks that each of the three PingUtil.isReachable overloads reports the loopback address as
 * reachable and a null address as unreachable.
 */
package com.huawei.uflight.ping;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PingUtilTest {
    @Test
    public void loopbackIsReachableThroughEveryOverload() {
        assertTrue(PingUtil.isReachable("127.0.0.1"));
        assertTrue(PingUtil.isReachable("127.0.0.1", 500));
        assertTrue(PingUtil.isReachable("127.0.0.1", 500, 1));
    }

    @Test
    public void nullIpIsNotReachable() {
        // A null address must give false, not an exception, through every overload.
        assertFalse(PingUtil.isReachable(null));
        assertFalse(PingUtil.isReachable(null, 500));
        assertFalse(PingUtil.isReachable(null, 500, 1));
    }
}
