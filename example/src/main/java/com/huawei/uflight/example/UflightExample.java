/*
 * Picks a job from the first argument and hands the remaining arguments to the ping, SNMP or
 * traceroute calls, splitting them on commas and colons where needed. Synchronous jobs print the
 * returned value directly. Asynchronous jobs and trace instead pass each batch or hop to a
 * receiver, which prints it and then prints finished. An unknown job or a wrong argument count
 * prints a usage line and exits with status 2.
 */
package com.huawei.uflight.example;

import com.huawei.uflight.ping.IcmpPingUtil;
import com.huawei.uflight.ping.IpingReceiver;
import com.huawei.uflight.ping.PingUtil;
import com.huawei.uflight.ping.snmp.SNMPPingImp;
import com.huawei.uflight.ping.snmp.SnmpPara;
import com.huawei.uflight.traceroute.ITraceReceiver;
import com.huawei.uflight.traceroute.TraceInfo;
import com.huawei.uflight.traceroute.TraceRouterTool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs one job of the library on the command line's arguments and prints what comes back:
 * reachable IP | ping IP... | asyncping BATCH... | snmp HOST:PORT:COMMUNITY... | asyncsnmp BATCH... |
 * trace HOST [MAXHOPS WAITSECONDS]. A batch is its addresses or targets joined by commas.
 */
public class UflightExample {
    /**
     * Both asyncping and asyncsnmp use this receiver. It prints each batch's map as it arrives and
     * then one finished line, and it holds no state, so one instance serves both jobs.
     */
    private static final IpingReceiver PRINTER = new IpingReceiver() {
        @Override
        public void receiverData(Map<String, Boolean> result) {
            System.out.println(result);
        }

        @Override
        public void finished() {
            System.out.println("finished");
        }
    };

    public static void main(String[] args) {
        // With no arguments the job is the empty string, which matches no branch and so reaches
        // the usage message.
        String job = args.length == 0 ? "" : args[0];
        String[] rest = Arrays.copyOfRange(args, Math.min(1, args.length), args.length);
        // reachable needs exactly one address; any other count falls through to usage.
        if ("reachable".equals(job) && rest.length == 1) {
            System.out.println(PingUtil.isReachable(rest[0]));
        } else if ("ping".equals(job)) {
            // All addresses go in one call, with a timeout of 1000 and 3 tries. If the call
            // returns null, println prints null.
            System.out.println(IcmpPingUtil.getPing().ping(rest, 1000, 3));
        } else if ("asyncping".equals(job)) {
            List<String[]> batches = new ArrayList<String[]>();
            // Each argument is one batch split on commas, so asyncping a,b c gives the batches [a,
            // b] and [c].
            for (String batch : rest) {
                batches.add(batch.split(","));
            }
            // The batches are not waited for here; their results reach PRINTER later, with 100 as
            // the wait between batches.
            IcmpPingUtil.getPing().asyncPing(batches, 1000, 3, 100, PRINTER);
        } else if ("snmp".equals(job)) {
            // Joining and then re-splitting puts every argument into one array, so snmp
            // a:161:public b:161:public pings two targets in a single call.
            System.out.println(new SNMPPingImp().ping(targets(String.join(",", rest))));
        } else if ("asyncsnmp".equals(job)) {
            List<SnmpPara[]> batches = new ArrayList<SnmpPara[]>();
            for (String batch : rest) {
                // Unlike snmp, each argument here stays a separate batch of targets.
                batches.add(targets(batch));
            }
            new SNMPPingImp().asyncPing(batches, 100, PRINTER);
        } else if ("trace".equals(job) && (rest.length == 1 || rest.length == 3)) {
            trace(rest);
        } else {
            System.err.println("usage: reachable IP | ping IP... | asyncping BATCH... | snmp HOST:PORT:COMMUNITY... | "
                    + "asyncsnmp BATCH... | trace HOST [MAXHOPS WAITSECONDS]");
            System.exit(2);
        }
    }

    /** Targets of the form HOST:PORT:COMMUNITY, joined by commas. */
    private static SnmpPara[] targets(String batch) {
        // For example, a:161:public,b:162:private gives two SnmpPara objects: host a, port 161,
        // community public; and host b, port 162, community private.
        String[] targets = batch.split(",");
        SnmpPara[] paras = new SnmpPara[targets.length];
        for (int i = 0; i < targets.length; i++) {
            // Parts after the third are ignored. Fewer than three parts throw
            // ArrayIndexOutOfBoundsException, and a non-numeric port throws NumberFormatException.
            String[] parts = targets[i].split(":");
            paras[i] = new SnmpPara();
            paras[i].setPara(SnmpPara.TARGET_HOST, parts[0]);
            paras[i].setPara(SnmpPara.TARGET_PORT, Integer.valueOf(parts[1]));
            paras[i].setPara(SnmpPara.V2.READ_COMMUNITY, parts[2]);
        }
        return paras;
    }

    @SuppressWarnings("unchecked")
    private static void trace(String[] rest) {
        // Prints each hop's TraceInfo as it is delivered, then a finished line.
        ITraceReceiver printer = new ITraceReceiver() {
            @Override
            public void receiverData(TraceInfo traceInfo) {
                System.out.println(traceInfo);
            }

            @Override
            public void finished() {
                System.out.println("finished");
            }
        };
        // A lone host uses the tool's default settings. With three arguments both values go
        // through Integer.valueOf, so a non-numeric value throws NumberFormatException before any
        // trace starts.
        if (rest.length == 1) {
            TraceRouterTool.trace(rest[0], printer);
        } else {
            Map<String, Object> para = new HashMap<String, Object>();
            para.put(TraceRouterTool.MAXHOPS, Integer.valueOf(rest[1]));
            para.put(TraceRouterTool.WAIT_TIME, Integer.valueOf(rest[2]));
            TraceRouterTool.trace(rest[0], printer, para);
        }
    }
}
