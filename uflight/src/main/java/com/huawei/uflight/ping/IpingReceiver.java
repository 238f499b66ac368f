package com.huawei.uflight.ping;

import java.util.Map;

/**
 * 异步接收ping结果的接口，receiverData和finished成员函数不允许处理时间过长
 */
public interface IpingReceiver {
    /**
     * 一批ip的ping完成后，触发本方法
     * @param result 每个ip是否可达
     */
    void receiverData(Map<String, Boolean> result);

    /**
     * 当所有批次ping完成，则调用本成员方法。
     */
    void finished();
}
