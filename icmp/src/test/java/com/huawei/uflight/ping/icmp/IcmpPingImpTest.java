package com.huawei.uflight.ping.icmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.huawei.uflight.ping.IcmpPingUtil;
import com.huawei.uflight.ping.PingUtil;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class IcmpPingImpTest {
    @Test
    public void programUsesThisModulesIcmpPingImp() {
        IcmpPing ping = IcmpPingUtil.getPing();
        // Reads the path of the class's code source, so the test passes only when that path
        // contains /icmp/target/.
        assertTrue(ping.getClass().getProtectionDomain().getCodeSource().getLocation().getPath()
                .contains("/icmp/target/"));
        Map<String, Boolean> expected = new HashMap<String, Boolean>();
        expected.put("127.0.0.1", true);
        expected.put("127.0.0.2", true);
        assertEquals(expected, ping.ping(new String[] {"127.0.0.1", "127.0.0.2"}, 1000, 3));
        assertTrue(PingUtil.isReachable("127.0.0.1"));
    }
}
