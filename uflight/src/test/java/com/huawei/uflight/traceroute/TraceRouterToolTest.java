/*
 * Traces loopback through a recording receiver. It checks the hops delivered, and that finished is
 * called once per trace, even when the parameters or the host leave traceroute with no hop. One
 * test calls the private line parser through reflection.
 */
package com.huawei.uflight.traceroute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * Runs Debian's traceroute against loopback.
 */
public class TraceRouterToolTest {
    /**
     * JUnit 4 creates a new instance for each test method, so hops and finished start empty and at
     * zero in every test.
     */
    private final List<TraceInfo> hops = new ArrayList<TraceInfo>();
    private int finished;
    private final ITraceReceiver receiver = new ITraceReceiver() {
        @Override
        public void receiverData(TraceInfo traceInfo) {
            hops.add(traceInfo);
        }

        @Override
        public void finished() {
            finished++;
        }
    };

    @Test
    public void traceDeliversTheLoopbackHopThenFinishes() {
        // The checks follow with no wait, so trace must have delivered every hop and called
        // finished before it returns.
        TraceRouterTool.trace("127.0.0.1", receiver);
        assertEquals(1, hops.size());
        assertEquals("1", hops.get(0).getTraceSN());
        assertEquals("127.0.0.1", hops.get(0).getHost());
        // The regex requires exactly three timings, each made of digits or dots followed by ms;
        // the actual value serves as the failure message.
        assertTrue(hops.get(0).getTraceTimes(), hops.get(0).getTraceTimes().matches("([\\d.]+ ms\\s*){3}"));
        assertEquals(1, finished);
    }

    @Test
    public void paraMapsReplaceTheDefaults() {
        Map<String, Object> para = new HashMap<String, Object>();
        para.put(TraceRouterTool.MAXHOPS, 0);
        para.put(TraceRouterTool.WAIT_TIME, 1);
        // traceroute refuses -m 0, so no hop comes back.
        TraceRouterTool.trace("127.0.0.1", receiver, para);
        assertEquals(0, hops.size());
        assertEquals(1, finished);
    }

    @Test
    public void aMapWithOneKeyKeepsTheOtherDefault() {
        // Only MAXHOPS is set; 5 hops are enough to reach loopback, which answers at hop 1.
        TraceRouterTool.trace("127.0.0.1", receiver, Collections.<String, Object>singletonMap(TraceRouterTool.MAXHOPS, 5));
        assertEquals(1, hops.size());
        assertEquals(1, finished);
    }

    @Test
    public void hopTenAndLaterHaveNoLeadingSpaceButStillCount() throws Exception {
        // Reflection reaches the private static traceParse; invoke takes null as its target
        // because the method is static.
        Method traceParse = TraceRouterTool.class.getDeclaredMethod("traceParse", String.class, ITraceReceiver.class);
        traceParse.setAccessible(true);
        traceParse.invoke(null, "10  127.0.0.1  0.050 ms  0.010 ms  0.009 ms", receiver);
        assertEquals(1, hops.size());
        assertEquals("10", hops.get(0).getTraceSN());
        assertEquals("127.0.0.1", hops.get(0).getHost());
    }

    @Test
    public void invalidHostGivesNoHop() {
        // An empty host and one that looks like an option both deliver no hop but still finish, so
        // finished reaches 2.
        TraceRouterTool.trace("", receiver);
        TraceRouterTool.trace("-m", receiver);
        assertEquals(0, hops.size());
        assertEquals(2, finished);
    }
}
