/*
 * Records every batch and counts finished calls, so a test thread can wait for and then inspect
 * what a callback thread delivered.
 */
package com.huawei.uflight.ping;

import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Collects what an asyncPing hands its receiver.
 */
public class RecordingReceiver implements IpingReceiver {
    /**
     * A copy-on-write list and an atomic counter make writes from the callback thread visible to
     * the asserting thread.
     */
    public final List<Map<String, Boolean>> batches = new CopyOnWriteArrayList<Map<String, Boolean>>();
    public final AtomicInteger finishedCount = new AtomicInteger();
    /**
     * The latch starts at 1, so the first finished call releases awaitFinished; finishedCount
     * still reveals any later calls.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    @Override
    public void receiverData(Map<String, Boolean> result) {
        batches.add(result);
    }

    @Override
    public void finished() {
        finishedCount.incrementAndGet();
        done.countDown();
    }

    public void awaitFinished() throws InterruptedException {
        // Waits at most 30 seconds; on timeout the test fails with this message instead of
        // hanging.
        assertTrue("finished was not called", done.await(30, TimeUnit.SECONDS));
    }
}
