/*
 * Holds one IcmpPingImp, created when the class loads, and gives that same instance to every
 * caller of getPing.
 */
package com.huawei.uflight.ping;

import com.huawei.uflight.ping.icmp.IcmpPing;
import com.huawei.uflight.ping.icmp.IcmpPingImp;

/**
 * IcmpPing对其二次推出工具
 */
public class IcmpPingUtil {
    private static IcmpPing ping = new IcmpPingImp();
    /**
     * 获取IcmpPing实例
     * @return IcmpPing实例
     */
    public static IcmpPing getPing() {
        return ping;
    }
}
