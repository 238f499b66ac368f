package com.huawei.uflight.traceroute;

/**
 * 异步接收traceroute的接口，本接口的实现类，receiverData和finished成员函数不允许处理时间过长，否则会导致后续traceroute无法执行
 * 
 */
public interface ITraceReceiver {
	/**
	 * 接收到路跟信息的包后，触发本方法
	 * @param traceInfo 路跟
	 */
	void receiverData(TraceInfo traceInfo);
	/**
	 * 当整个traceroute处理完成，则调用本成员方法。
	 */
	void finished();
}
