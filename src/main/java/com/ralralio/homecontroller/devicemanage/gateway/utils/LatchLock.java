/*
 * One-shot bridge that turns an asynchronous success or failure callback into a blocking call:
 * onComplete stores the outcome and releases the latch, while await waits up to the given seconds
 * and returns it.
 */
package com.ralralio.homecontroller.devicemanage.gateway.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LatchLock {
    private boolean isSuccess;
    private final CountDownLatch latch;

    public LatchLock(){
        this.isSuccess = false;
        latch = new CountDownLatch(1);
    }

    public boolean await(int secondes){
        try {
            boolean send = latch.await(secondes, TimeUnit.SECONDS);
            // A timeout gives false.
            if (!send){
                isSuccess = false;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns the current result, false unless onComplete
            // already ran.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public boolean isSuccess(){
        return isSuccess;
    }

    public void onComplete(boolean isSuccess){
        // Set before countDown, so the thread returning from await sees this value.
        this.isSuccess = isSuccess;
        latch.countDown();
    }
}
