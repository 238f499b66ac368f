package com.huawei.uflight.traceroute;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * traceroute实现工具类，封装linux和windows中命令的差别 
 *
 */
public class TraceRouterTool {
	public static final String MAXHOPS = "maxhop";
	public static final String WAIT_TIME = "waitTime";
	private static final int TRACE_ROUTER_TYPE_WIN = 1;
	private static final int TRACE_ROUTER_TYPE_UNIX = 2;
	private static int traceType = TRACE_ROUTER_TYPE_WIN;

	private static final String WINDOWS_SYS = "Windows";
	private static final String WIN_CMD = "tracert -h %s -w %s";
	private static final String UNIX_CMD = "traceroute -m %s -w %s -n";
	private static final String SN_MATCH = "^\\s*\\d+";
	private static final String IP_MATCH = "\\d+\\.\\d+\\.\\d+\\.\\d+";
	private static final Logger LOG = LoggerFactory.getLogger(TraceRouterTool.class);
	private static final Pattern SN_PATTERN = Pattern.compile(SN_MATCH);
	private static String HOST_MATCH;
	private static final Pattern IP_PATTERN;
	static {
		// The result also drives HOST_MATCH, which traceParse uses both to find and to strip the
		// host, so one change affects both. A null os.name fails class initialisation.
		String osName = System.getProperties().getProperty("os.name");

		if (osName.contains(WINDOWS_SYS)) {
			traceType = TRACE_ROUTER_TYPE_WIN;
			HOST_MATCH = IP_MATCH;
		} else {
			traceType = TRACE_ROUTER_TYPE_UNIX;
			// The " (...)" after the address is optional: with -n, traceroute prints none.
			HOST_MATCH = IP_MATCH + "( \\(.*\\))?";
		}
		IP_PATTERN = Pattern.compile(HOST_MATCH);
	}
	
	/**
	 * traceroute主要方法
	 * 
	 * @param host 目的ip
	 * @param receiver traceroute的侦听器，本侦听器一次traceroute成功只会调用一次finished方法，否咋调用INFO包数次receiverData。traceroute的receiverData方法处理时间不能太长，否则会导致下一个traceroute的延迟
	 * @param paraMaps traceroute的其他参数，如: traceroute -m 等参数
	 */
	private static void exeTrace(String host, ITraceReceiver receiver, Map<String, Object> paraMaps) {
		// Both values must be Integers. A null value fails here, outside the try block, so
		// finished is never called.
		int maxHops = (Integer) paraMaps.get(MAXHOPS);
		int waitTime = (Integer) paraMaps.get(WAIT_TIME);
		BufferedReader br = null;
		Process pro = null;
		try {
			// A host starting with "-" is rejected so the command cannot read it as an option.
			if (host == null || host.trim().isEmpty() || host.trim().startsWith("-")) {
				throw new IllegalArgumentException("invalid host");
			}
			String cmd = null;						
			if (traceType == TRACE_ROUTER_TYPE_WIN) {
				// tracert -w takes milliseconds and traceroute -w takes seconds, so 1 becomes 1000
				// on Windows.
				cmd = String.format(WIN_CMD, maxHops, waitTime * 1000);
			} else {			
				cmd = String.format(UNIX_CMD, maxHops, waitTime);
			}			
			// The array form passes the host as one argument without a shell.
			pro = Runtime.getRuntime().exec(buildCommand(cmd, host.trim()));
			br = new BufferedReader(new InputStreamReader(pro.getInputStream()));
			String msg = null;			
			for (msg = br.readLine(); msg != null; msg = br.readLine()) {
				if (msg.trim().isEmpty()) {
					continue;
				}
				traceParse(msg, receiver);
			}
		} catch (Exception e) {
			LOG.error("trace fail" + e);
		} finally {
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e) {
				LOG.error("trace stream close fail" + e);
			}
			if (pro != null) {
				// Also closes the command's other streams.
				pro.destroy();
			}
		}
		// Reached after any failure inside the try block, so finished follows even when the
		// command fails.
		receiver.finished();
	}

	private static String[] buildCommand(String options, String host) {
		// Splitting on single spaces works because the formatted options contain only fixed words
		// and integers.
		String[] parts = options.split(" ");
		String[] command = Arrays.copyOf(parts, parts.length + 1);
		command[parts.length] = host;
		return command;
	}

	/**
	 * traceroute主要方法
	 * @param host 目的ip
	 * @param receiver traceroute的侦听器，本侦听器一次traceroute成功只会调用一次finished方法，否咋调用多次INFO包数次receiverData。traceroute的receiverData方法处理时间不能太长，否则会导致下一个traceroute的延迟
	 * @param paraMaps traceroute的其他参数，如: traceroute -m 等参数
	 */
	public static void trace(String host, ITraceReceiver receiver, Map<String, Object>... paraMaps) {
		// Defaults are 30 hops and 1 second. When a map is given, a key it lacks keeps its default.
		// Only the first map is read.
		Map<String, Object> para = new HashMap<String, Object>();
		para.put(MAXHOPS, 30);
		para.put(WAIT_TIME, 1);
		if (0 != paraMaps.length) {			
			para.put(MAXHOPS, paraMaps[0].getOrDefault(MAXHOPS, para.get(MAXHOPS)));
			para.put(WAIT_TIME, paraMaps[0].getOrDefault(WAIT_TIME, para.get(WAIT_TIME)));
		}		
		exeTrace(host, receiver, para);
	}
	
	
	/**
	 * 解析traceroute返回的数据行
	 * @param traceStr 数据行
	 * @param receiver  接收一个包的trace内容的类
	 */
	private static void traceParse(String traceStr, ITraceReceiver receiver) {
		// Only lines starting with digits, after any whitespace, are hops. Other lines are dropped.
		Matcher snMatcher = SN_PATTERN.matcher(traceStr);
		if (!snMatcher.find()) {
			return;
		}
		TraceInfo info = new TraceInfo();
		info.setTraceSN(snMatcher.group().trim());
		String host = findHost(traceStr);
		if (null == host) {
			receiver.receiverData(info);
			return;
		}
		// 设置host
		info.setHost(host);
		// 三组时间
		String traceTimes = traceStr.replaceFirst(SN_MATCH, "").replaceFirst(
				HOST_MATCH, "").trim();
		info.setTraceTimes(traceTimes);
		receiver.receiverData(info);
	}

	/**
	 * 从一段字符串中找到第一个ip地址
	 * @param lines 一段字符串
	 * @return ip地址
	 */
	private static String findHost(String lines) {
		// Only the first match counts. On non-Windows, where the address is followed by " (", the
		// match includes it and everything up to the last ")" on the line.
		Matcher matchIP = IP_PATTERN.matcher(lines);
		if (matchIP.find()) {
			return matchIP.group();
		}
		return null;
	}

	private TraceRouterTool() {
		
	}
	

}
