package com.huawei.uflight.ping.snmp;

import com.huawei.uflight.ping.IpingReceiver;

import java.util.List;
import java.util.Map;

/**
 * SNMP方式ping
 */
public interface ISnmpPing {
	/**
	 * 异步ping,该方法立马返回，直到IpingReceiver的finished方法调用时，表示本次ping完成
	 * @param ipAdressList 每批的目标参数
	 * @param packageWaitTime 批次之间的间隔
	 * @param receiver 异步接收结果的对象
	 */
	void asyncPing(List<SnmpPara[]> ipAdressList, int packageWaitTime, IpingReceiver receiver);

	/**
	 * 同步ping
	 * @param ipAdress 目标参数
	 * @return 每个目标是否可达，失败时为null
	 */
	Map<String, Boolean> ping(SnmpPara[] ipAdress);
}
