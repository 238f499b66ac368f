/*
 * Holds one parsed traceroute hop: its number, round-trip times and host. The defaults stand for a
 * timed-out hop, and toString prints number, times, host.
 */
package com.huawei.uflight.traceroute;

/**
 * 
 * 代表本次traceroute一个包的内容。一次traceroute执行多个命令，每个命令返回情况封装成本对象。
 *
 */
public class TraceInfo {
	private String traceSN;
	/**
	 * traceParse keeps this and the default times when a line has no address.
	 */
	private String host = "Request timed out";
	private String traceTimes = "*        *        *";
	private static final String INFO = " %s  %s  %s";
	
	void setTraceSN(String traceSN) {
		this.traceSN = traceSN;
	}
	
	String getTraceSN() {
		return traceSN;
	}
	
	void setHost(String host) {
		this.host = host;
	}
	
	String getHost() {
		return host;
	}
	
	void setTraceTimes(String traceTimes) {
		this.traceTimes = traceTimes;
	}
	
	String getTraceTimes() {
		return traceTimes;
	}
	
	public String toString() {
		return String.format(INFO, traceSN, traceTimes, host);
	}	
}
