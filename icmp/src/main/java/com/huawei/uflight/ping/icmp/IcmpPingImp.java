/*
 * Pings groups of addresses and reports which answered, either synchronously as an
 * address-to-boolean map or on a background thread that hands each group's map to a receiver.
 * Every address starts false and turns true when a ping pass reports it reachable, with passes
 * repeated up to tryNum times. On Linux the probe uses PingUtil, otherwise the native CPing
 * wrapper, with the timeout padded by group size.
 */
package com.huawei.uflight.ping.icmp;

import com.huawei.commextend.frameutil.PingUtil;
import com.huawei.uflight.ping.IpingReceiver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IcmpPingImp implements IcmpPing {

    static {
        System.loadLibrary("ACE"); //$NON-NLS-1$
        System.loadLibrary("ICMPPing"); //$NON-NLS-1$
        log = LoggerFactory.getLogger(IcmpPingImp.class);
    }

    private CPing cPing = new CPing();

    private static Logger log;

    @Override
    public void asyncPing(final List<String[]> ipAdressList, final int timeOut, final int tryNum,
        final int packageWaitTime, final IpingReceiver receiver)
    {
        if (null == ipAdressList || ipAdressList.isEmpty()){
            log.error("ipAdressList is null");
            return;
        }

        // Groups run in list order; the receiver gets one map per group and then a single
        // finished() call, and an interrupted sleep is only logged before continuing.
        Runnable pingRunnable = new Runnable() {
            @Override
            public void run() {
                for (String[] ipAdress : ipAdressList) {
                    Map<String, Boolean> result = ping(ipAdress, timeOut, tryNum);
                    receiver.receiverData(result);

                    try {
                        // Pause in milliseconds between groups.
                        Thread.sleep(packageWaitTime);
                    } catch (InterruptedException e) {
                        log.error("error", e);
                    }
                }
                receiver.finished();
            }
        };

        Thread t = new Thread(pingRunnable, "IcmpPingImpThread");
        t.start();
    }

    @Override
    public Map<String, Boolean> ping(String[] ipAdress, int timeOut, int tryNum) {
        if (ipAdress == null || ipAdress.length == 0) {
            log.error("ipAdress is null");
            return null;
        }
        // Seeding every address with false makes unreachable ones still appear in the result.
        Map<String, Boolean> result = new HashMap<String, Boolean>(ipAdress.length);
        for (String key : ipAdress) {
            // A null element stops before any ping, returning the entries seeded so far, all
            // false.
            if (key == null) {
                log.error("ipAdress has null elemnet, must return");
                return result;
            }
            result.put(key, false);
        }

        // A tryNum of zero or less pings nothing; passes only set true, so hits from earlier
        // passes persist, and retrying stops once a single pass reaches the group size.
        for (int i = 0; i < tryNum; i++) {
            int sucessNum = ping(ipAdress, timeOut, result);
            if (sucessNum >= ipAdress.length) {
                break;
            }
        }

        return result;
    }

    private int ping(String[] ipAdress, int timeOut, Map<String, Boolean> result) {
        //判断操作系统,进行不同的检测方式
        if (isLinuxOS()) {
            return pingWithMc(ipAdress, timeOut, result);
        } else {
            return pingWithJni(ipAdress, timeOut, result);
        }
    }

    private int pingWithJni(String[] ipAdress, int timeOut, Map<String, Boolean> result) {
        Set<String> reachAbles = new HashSet<String>();
        log.info("start cping, ping size is " + ipAdress.length + ", time out is " + timeOut);
        // The return code is only logged; the reachable set alone fills the result.
        int retcode = cPing.execute(ipAdress, reachAbles, timeOut + timeOutIncrement(ipAdress.length));
        log.info("cping retcode is =" + retcode + " reachAbles is " + reachAbles.size());

        for (String sucIP : reachAbles) {
            result.put(sucIP, true);
        }
        return reachAbles.size();
    }

    private int pingWithMc(String[] ipAdress, int timeOut, Map<String, Boolean> result) {
        log.info("start pingWithMc,  size is " + ipAdress.length + ", time out is " + timeOut);
        List<String> reachAbles = PingUtil.ping(ipAdress, timeOut + timeOutIncrement(ipAdress.length));
        log.info(" reachAbles is " + reachAbles.size());

        for (String sucIP : reachAbles) {
            result.put(sucIP, true);
        }
        return reachAbles.size();
    }

    // 判断操作系统是否是Linux
    private boolean isLinuxOS() {
        // Lower-casing makes the "linux" match case-insensitive.
        String osName = System.getProperties().getProperty("os.name")
                .toLowerCase();

        if (osName.contains("linux")) {
            return true;
        }
        return false;
    }

    private int timeOutIncrement(int pingCount) {
        // Adds 500 plus 1000 per full 5000 addresses, e.g. 12000 addresses gives 500 + 2 * 1000 =
        // 2500.
        return 500 + (pingCount / 5000) * 1000;
    }
}
