/*
 * Checks which hosts answer ICMP, either blocking or on a background thread. ping first marks
 * every address false, then runs rounds through pingWithMc, which sends the batch to frameutil
 * PingUtil with a timeout that grows with batch size and sets responders to true. asyncPing runs a
 * list of batches one after another on one new thread. It gives each batch's map to the receiver,
 * pauses between batches and then calls finished.
 */
package com.huawei.uflight.ping.icmp;

import com.huawei.commextend.frameutil.PingUtil;
import com.huawei.uflight.ping.IpingReceiver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Icmp 方式ping 实现
 *
 */
public class IcmpPingImp implements IcmpPing {
    private CPing cPing = new CPing();
    private static Logger log = LoggerFactory.getLogger(IcmpPingImp.class);
    static {
    	// Runs once when the class loads; a missing library makes loadLibrary throw
    	// UnsatisfiedLinkError, and the class is then unusable.
    	System.loadLibrary("ACE");
        System.loadLibrary("ICMPPing");
    }
    /**
     * 异步ping,该方法立马返回，直到IpingReceiver的finished方法调用时，表示本次ping完成
     * @param ipAdressList ip地址列表
     * @param timeOut ping的超时时间
     * @param tryNum 本次ping的重试次数
     * @param packageWaitTime 发送数据包的间隔
     * @param receiver 异步接收readchable的存储对象，本对象IpingReceiver中所有接口不允许自定义处理时间过长
     */
    public void asyncPing(final List<String[]> ipAdressList, final int timeOut, 
            final int tryNum, final int packageWaitTime, final IpingReceiver receiver) {
        // Returns without starting a thread, so for a null or empty list the receiver's finished
        // is never called.
        if (null == ipAdressList || ipAdressList.isEmpty()) {
            log.error("ipAdressList is null");
            return;
        }
        Runnable pingRunnable = new Runnable() {
            
            @Override
            public void run() {
                for (String[] ipAdress : ipAdressList) {
                	// ping returns null for a null or empty batch, and that null goes to
                	// receiverData unchanged.
                	Map<String, Boolean> result = IcmpPingImp.this.ping(ipAdress, timeOut, tryNum);                    
                    receiver.receiverData(result);                    
                    try {
                        // The pause also follows the last batch, so finished comes at least
                        // packageWaitTime ms after the last result; an interrupt is only logged.
                        Thread.sleep(packageWaitTime);
                    } catch (InterruptedException e) {
                        log.error("error", e);
                    }
                }
                receiver.finished();                
            }
        };
        Thread t = new Thread(pingRunnable, "IcmpPingImpThread");
        t.start();
        
    } 

    /**
     * 同步ping,并结果进行返回，
     * 该方法将当前线程阻塞，直到获取最终结果才返回
     * @param ipAdress  ip地址列表
     * @param timeOut 超时时间
     * @param tryNum 重试次数
     * @return 结果
     */
    public Map<String, Boolean> ping(final String[] ipAdress, final int timeOut, final int tryNum) {
        if (ipAdress == null || ipAdress.length == 0) {
            log.error("ipAdress is null");
            return null;
        }
        final Map<String, Boolean> result = new HashMap<String, Boolean>(ipAdress.length);
        for (String key : ipAdress) {
            // A null element stops at once and returns the partial map without pinging, e.g. {"a",
            // null, "b"} gives {a=false}.
            if (key == null) {
                log.error("ipAdress has null elemnet, must return");
                return result;
            }
            // Rounds only ever set entries to true; duplicate addresses share one key.
            result.put(key, false);
        }
        
        // Each round pings the whole array again and stops once that round's count reaches the
        // array length, e.g. 3 addresses all answering ends after one round; tryNum 0 leaves all
        // false.
        for (int i = 0; i < tryNum; i++) {
            int sucessNum = ping(ipAdress, timeOut, result);
            if (sucessNum >= ipAdress.length) {
                break;
            }
        }
        return result;
    }
    private int ping(String[] ipAdress, int timeOut, Map<String, Boolean> result) {
    	return pingWithMc(ipAdress, timeOut, result);
    }
    private int pingWithJni(String[] ipAdress, int timeOut, Map<String, Boolean> result) {    	
    	Set<String> reachAbles = new HashSet<String>();
        log.info("start cping, ping size is " + ipAdress.length + ", time out is " + timeOut);
        int retcode = cPing.execute(ipAdress, reachAbles, timeOut +  timeOutIncrement(ipAdress.length));
        log.info("cping retcode is =" + retcode + " reachAbles is "+reachAbles.size());  
        for (String sucIP : reachAbles) {
        	result.put(sucIP, true);
        }
        return reachAbles.size();
	}

	private int pingWithMc(String[] ipAdress, int timeOut, Map<String, Boolean> result) {
		log.info("start pingWithMc,  size is " + ipAdress.length + ", time out is " + timeOut);
		// The timeout passed on is timeOut plus timeOutIncrement, e.g. 12000 addresses with
		// timeOut 1000 gives 1000 + 500 + 2*1000 = 3500 ms.
		List<String> reachAbles = PingUtil.ping(ipAdress, timeOut +  timeOutIncrement(ipAdress.length));		
        log.info(" reachAbles is "+reachAbles.size());   
        for (String sucIP : reachAbles) {
        	result.put(sucIP, true);
        }
        return reachAbles.size();
	}

    /**
     * 判斷操作系統是否是linux
     * @return 是否系統
     */
	private boolean isLinuxOS() {		
		String osName = System.getProperties().getProperty("os.name")
				.toLowerCase();
		if (osName.contains("linux")) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 基于包数量的超时计算方法（基础增量500毫秒，每5000个包再增加1秒）
	 * @param pingCount ping数量
	 * @return 超时增量
	 */
	private int timeOutIncrement(int pingCount) {		
		// Integer division floors the count: 4999 gives 500, 5000 gives 1500, 10000 gives 2500.
		return 500 + (pingCount / 5000) * 1000;
	}
}
