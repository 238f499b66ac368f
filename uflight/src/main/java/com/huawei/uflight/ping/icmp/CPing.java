package com.huawei.uflight.ping.icmp;

import java.util.Set;

/**
 *  ACE库icmp 单包 入口
 */
class CPing {     
    
    /**
     * Ping
     * 
     * 对指定的ip执行ping，并获取可达的ip
     * 
     * @param ipAdress 需要ping的ip地址
     * @param reachAbles 可达的ip地址
     * @param timeOut 超时时间
     * @return 执行的结果码
     */
    public native int execute(String[] ipAdress, Set<String> reachAbles, int timeOut);    
    

}
