package com.huawei.uflight.ping.snmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.huawei.uflight.ping.RecordingReceiver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs against Debian's snmpd, which this test starts on 127.0.0.1 on a free port.
 */
public class SNMPPingImpTest {
    private static Process snmpd;
    private static int port;

    @BeforeClass
    public static void startAgent() throws Exception {
        // Binding to port 0 lets the system pick a free port. The socket closes at the end of the
        // try, so snmpd can bind the same number.
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        // -f keeps snmpd in the foreground so destroy stops it, -Lo logs to standard output, and
        // -C skips the default config files. --rocommunity=public allows reads with that
        // community.
        snmpd = new ProcessBuilder("/usr/sbin/snmpd", "-f", "-Lo", "-C", "--rocommunity=public",
                "udp:127.0.0.1:" + port).redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(snmpd.getInputStream()));
        // If the stream ends before that line, the loop exits and the tests run anyway.
        for (String line = out.readLine(); line != null && !line.startsWith("NET-SNMP version"); line = out.readLine()) {
            // snmpd says its version once it is listening.
        }
    }

    @AfterClass
    public static void stopAgent() {
        snmpd.destroy();
    }

    private static SnmpPara target(String host) {
        SnmpPara para = new SnmpPara();
        para.setPara(SnmpPara.TARGET_HOST, host);
        para.setPara(SnmpPara.TARGET_PORT, port);
        para.setPara(SnmpPara.V2.READ_COMMUNITY, "public");
        // A 300 timeout with no retries makes the unanswered target fail quickly.
        para.setPara(SnmpPara.TIMEOUT, 300);
        para.setPara(SnmpPara.RETRY_CNTS, 0);
        return para;
    }

    private static Map<String, Boolean> map(String host, boolean reachable) {
        // The copy into a HashMap lets callers add a second entry, which the immutable singleton
        // map would reject.
        return new HashMap<String, Boolean>(Collections.singletonMap(host, reachable));
    }

    @Test
    public void pingMapsEachHostToWhetherTheAgentAnswered() {
        Map<String, Boolean> expected = map("127.0.0.1", true);
        expected.put("127.0.0.2", false);
        assertEquals(expected, new SNMPPingImp().ping(new SnmpPara[] {target("127.0.0.1"), target("127.0.0.2")}));
    }

    @Test
    public void pingKeysEachTargetAsGiven() {
        Map<String, Boolean> expected = map("localhost", true);
        expected.put("127.0.0.2", false);
        // The key stays localhost as given; it is not resolved to 127.0.0.1.
        assertEquals(expected, new SNMPPingImp().ping(new SnmpPara[] {target("localhost"), target("127.0.0.2")}));
    }

    @Test
    public void asyncPingHandsOnEachBatchInOrderThenFinishes() throws InterruptedException {
        RecordingReceiver receiver = new RecordingReceiver();
        ISnmpPing ping = new SNMPPingImp();
        ping.asyncPing(Arrays.asList(new SnmpPara[] {target("127.0.0.1")}, new SnmpPara[] {target("127.0.0.2")}),
                100, receiver);
        receiver.awaitFinished();
        assertEquals(Arrays.asList(map("127.0.0.1", true), map("127.0.0.2", false)), receiver.batches);
        assertEquals(1, receiver.finishedCount.get());
    }

    @Test
    public void failedCallGivesNull() {
        assertNull(new SNMPPingImp().ping(null));
    }
}
