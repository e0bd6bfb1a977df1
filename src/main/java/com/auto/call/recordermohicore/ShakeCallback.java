/*
 * Called by ShakeDetector on every sensor reading above the threshold.
 */
package com.auto.call.recordermohicore;

public interface ShakeCallback {
    void onShake();
}
