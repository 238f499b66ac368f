/*
 * Runs SNMP reachability checks. ping makes a new Snmp4jPing per call and returns its map.
 * asyncPing runs each batch through ping on one new thread, gives each map to the receiver, sleeps
 * between batches and then calls finished.
 */
package com.huawei.uflight.ping.snmp;

import com.huawei.uflight.ping.IpingReceiver;

import java.util.List;
import java.util.Map;

public class SNMPPingImp implements ISnmpPing {
	/**
	 * 异步ping
	 */
	@Override
	public void asyncPing(final List<SnmpPara[]> ipAdressList,
			final int packageWaitTime, final IpingReceiver receiver) {
		Runnable pingRunnable = new Runnable() {
			@Override
			public void run() {
				 for (SnmpPara[] ipAdress : ipAdressList) {
	                 Map<String, Boolean> result = ping(ipAdress);
	                 receiver.receiverData(result);
	                 // An interrupt is ignored and the loop moves on to the next batch.
	                 try {
	                     Thread.sleep(packageWaitTime);
	                 } catch (InterruptedException e) {
	                 }
	             }
	             receiver.finished(); 
			}
		};
		Thread t = new Thread(pingRunnable, "SNMPPingImpThread");
        t.start();
	}
	
	/**
	 * 同步ping
	 */
	@Override
	public Map<String, Boolean> ping(SnmpPara[] ipAdress) {
		Snmp4jPing ping = new Snmp4jPing();
		return ping.ping(ipAdress);
	}
}
