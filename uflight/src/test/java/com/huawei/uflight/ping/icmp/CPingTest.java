/*
 * Checks that CPing.execute, run on the loopback address with a 1000 timeout, returns zero and
 * adds the address that answered to the caller's set.
 */
package com.huawei.uflight.ping.icmp;

import static org.junit.Assert.assertEquals;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class CPingTest {
    @Test
    public void executeAddsTheAddressesThatAnswered() {
        // IcmpPingImp's static block loads libACE and libICMPPing, as the program does.
        new IcmpPingImp();
        Set<String> reachAbles = new HashSet<String>();
        assertEquals(0, new CPing().execute(new String[] {"127.0.0.1"}, reachAbles, 1000));
        // execute fills the passed set in place, so afterwards it holds just the one loopback
        // address.
        assertEquals(Collections.singleton("127.0.0.1"), reachAbles);
    }
}
