package com.huawei.uflight.ping.icmp;

import com.huawei.uflight.ping.IpingReceiver;

import java.util.List;
import java.util.Map;

/**
 * ICMP方式ping
 */
public interface IcmpPing {

    /**
     * 异步ping,该方法立马返回，直到IpingReceiver的finished方法调用时，表示本次ping完成
     * @param ipAdressList ip地址列表
     * @param timeOut ping的超时时间    
     * @param tryNum 本次ping的重试次数
     * @param packageWaitTime 发送数据包的间隔
     * @param receiver 异步接收readchable的存储对象，本对象IpingReceiver中所有接口不允许自定义处理时间过长
     */
    void asyncPing(List<String[]> ipAdressList, int timeOut, int tryNum,
            int packageWaitTime, IpingReceiver receiver);

    /**
     * 同步ping,并结果进行返回，
     * 该方法将当前线程阻塞，直到获取最终结果才返回       
     * @param ipAdress ip地址列表
     * @param timeOut ping的超时时间
     * @param tryNum 本次ping的重试次数
     * @return 每个ip是否可达
     */
    Map<String, Boolean> ping(String[] ipAdress, int timeOut, int tryNum);

}
