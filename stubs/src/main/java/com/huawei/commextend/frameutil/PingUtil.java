package com.huawei.commextend.frameutil;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Stand-in for the outside PingUtil that IcmpPingImp.pingWithMc calls: a small working replacement
 * that checks every address with InetAddress.isReachable, all of them at once.
 */
public class PingUtil {
    /**
     * @param ips the addresses to ping
     * @param timeOut milliseconds for the whole batch
     * @return the addresses, as given, that answered within timeOut
     */
    public static List<String> ping(String[] ips, int timeOut) {
        ExecutorService pool = Executors.newCachedThreadPool();
        List<Future<Boolean>> answers = new ArrayList<Future<Boolean>>();
        for (String ip : ips) {
            answers.add(pool.submit(() -> InetAddress.getByName(ip).isReachable(timeOut)));
        }
        List<String> reachAbles = new ArrayList<String>();
        for (int i = 0; i < ips.length; i++) {
            try {
                if (answers.get(i).get()) {
                    reachAbles.add(ips[i]);
                }
            } catch (Exception e) {
                // An address that can't be resolved or checked counts as unreachable.
            }
        }
        pool.shutdown();
        return reachAbles;
    }
}
