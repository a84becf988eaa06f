package com.dalsafen.duplicatephotofixer;

/**
 * Logs the install referrer as an event after the service's random delay.
 */
class DelayedReferrerTask implements Runnable {
    final TrackingService service;
    final String referrer;

    DelayedReferrerTask(TrackingService trackingService, String referrer) {
        service = trackingService;
        this.referrer = referrer;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(service.randomDelay());
            UILApplication.getInstance().facebook.logEvent(referrer);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
