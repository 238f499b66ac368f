package com.huawei.uflight.ping;

import com.huawei.uflight.ping.icmp.IcmpPingImp;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ping工具类，封装ping底层
 */
public class PingUtil {
    /**
     * Creating this instance initialises IcmpPingImp, which loads its native libraries, so a
     * missing library fails at first use of PingUtil.
     */
    private static IcmpPingImp ping = new IcmpPingImp();
    private static final int TIMEOUT = 1000;
    private static final int RETRY_CNTS = 3;
    private static Logger log = LoggerFactory.getLogger(PingUtil.class);

    /**
     * ip是否可达
     * @param ip ip地址
     * @param timeOut 超时时间
     * @return 可达没可达
     */
    public static boolean isReachable(String ip, int timeOut) {
        if (ip == null) {
            log.error("ip is null");
            return false;
        }
        // Retries default to three, and only the timeout comes from the caller.
        return isReachable(ip, timeOut, RETRY_CNTS);
    }

    /**
     * ip是否可达,默认超时时间为1000毫秒
     * @param ip ip地址
     * @return 可达还是不可达
     */
    public static boolean isReachable(String ip) {
        if (ip == null) {
            log.error("ip is null");
            return false;
        }
        return isReachable(ip, TIMEOUT, RETRY_CNTS);
    }

    /**
     * ip是否可达
     * @param ip ip地址
     * @param timeOut  超时时间
     * @param retryCount 重试次数
     * @return 可达和不可达
     */
    public static boolean isReachable(String ip, int timeOut, int retryCount) {
        if (ip == null) {
            log.error("ip is null");
            return false;
        }
        String[] ipAdress = {ip};
        Map<String, Boolean> result = ping.ping(ipAdress, timeOut, retryCount);
        // The key is always present: ping preset the single non-null address to false, so unboxing
        // cannot hit a missing entry.
        return result.get(ip);
    }
}
