package com.huawei.uflight.ping.snmp;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * snmp的ping实现
 */
public class Snmp4jPing {
	// 超时时间
	private static final int TIMEOUT = 1000;
	// 重试次数
	private static final int RETRY_CNTS = 3;
	private static final Logger log = LoggerFactory.getLogger(Snmp4jPing.class);

	/**
	 * ping实现，带回执确认
	 * @param snmpParaArray 必要参数
	 * @return 每个目标是否可达，失败时为null
	 */
	public Map<String, Boolean> ping(SnmpPara[] snmpParaArray) {
		// Any exception, including a null array, is logged at debug level only, and null is
		// returned.
		Map<String, Boolean> result = null;
		try {
			result = pings(snmpParaArray);
		} catch (Exception e) {
			log.debug("ping fail" + e);
		}
		return result;
	}

	/**
	 * 进行ping
	 * @param snmpParaArray 必要参数
	 * @return 回执结果
	 * @throws Exception 异常
	 */
	private Map<String, Boolean> pings(SnmpPara[] snmpParaArray)
			throws Exception {
		final Map<String, Boolean> result = new HashMap<String, Boolean>(
				snmpParaArray.length);
		for (SnmpPara key : snmpParaArray) {
			// Keys are the TARGET_HOST strings. Each request carries its string as the user object,
			// and the listener writes under it.
			result.put(key.getStringPara(SnmpPara.TARGET_HOST), false);
		}
		// One count per target. The listener counts down on both responses and timeouts, where the
		// response is null, so await returns once every request has finished.
		final CountDownLatch doneSignal = new CountDownLatch(
				snmpParaArray.length);

		// 侦听器
		ResponseListener listener = new ResponseListener() {
			/**
			 * 侦听器
			 */
			public void onResponse(ResponseEvent event) {
				PDU response = event.getResponse();
				if (response != null) {
					result.put((String) event.getUserObject(), true);
					// Without a cancel, the request's timeout calls the listener a second time.
					((Snmp) event.getSource()).cancel(event.getRequest(), this);
				}
				doneSignal.countDown();
			}
		};

		// UDP传输
		DefaultUdpTransportMapping transport = new DefaultUdpTransportMapping();
		// The transport must listen before sending, or responses are never delivered.
		transport.listen();
		Snmp snmp = new Snmp(transport);
		try {
			// 创建数据和可变绑定
			PDU pdu = new PDU();
			// 请求的OID
			pdu.add(new VariableBinding(new OID("1.3.6.1.2.1.1.3.0")));
			// SNMP get请求
			pdu.setType(PDU.GET);
			for (SnmpPara snmpPara : snmpParaArray) {
				// CommunityTarget目标，定位在Snmp作为参数指定该目标
				CommunityTarget target = new CommunityTarget();
				// 读共同体
				target.setCommunity(new OctetString(snmpPara
						.getStringPara(SnmpPara.V2.READ_COMMUNITY)));
				// SNMPv ping目标IP
				Address targetAddress = GenericAddress.parse("udp:"
						+ snmpPara.getStringPara(SnmpPara.TARGET_HOST) + "/"
						+ snmpPara.getIntPara(SnmpPara.TARGET_PORT));
				target.setAddress(targetAddress);
				// SNMP版本
				target.setVersion(SnmpConstants.version1);
				// The timeout is in milliseconds, defaulting to 1000, with three retries by default.
				target.setTimeout(snmpPara.getIntPara(SnmpPara.TIMEOUT, TIMEOUT));
				target.setRetries(snmpPara.getIntPara(SnmpPara.RETRY_CNTS,
						RETRY_CNTS));
				// A copy of the same GET PDU for sysUpTime.0 is sent to every target, so each gets its
				// own request ID. Any response marks the target reachable.
				snmp.send((PDU) pdu.clone(), target, snmpPara.getStringPara(SnmpPara.TARGET_HOST), listener);
			}
			// 等待所有侦听器回调完成
			doneSignal.await();
		} finally {
			// Closing happens only after every callback or a failed send, so no response is cut off.
			transport.close();
			snmp.close();
		}
		
		return result;
	}
}
