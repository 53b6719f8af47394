/*
 * A Runnable meant to be run after a delay against a Future: if the task has not finished by then,
 * it is interrupted and an optional fallback runs.
 */
package billing2;

import java.util.concurrent.Future;

public final class AsyncTaskTimeout implements Runnable {

    /**
     * 비동기 결과
     */
    public final Future future;

    /**
     * 비동기 타임아웃 작업
     */
    public final Runnable timeoutAction;

    /**
     * @param future        비동기 결과
     * @param timeoutAction 비동기 타임아웃
     */
    public AsyncTaskTimeout(final Future future, final Runnable timeoutAction) {
        this.future = future;
        this.timeoutAction = timeoutAction;
    }

    @Override
    public void run() {
        // A task that is already finished or cancelled needs nothing.
        if (this.future.isDone() || this.future.isCancelled()) return;
        final Runnable timeoutAction = this.timeoutAction;
        this.future.cancel(true);
        com.google.android.gms.internal.play_billing.zze.zzk("BillingClient", "Async task is taking too long, cancel it!");
        // A null timeoutAction means cancel only.
        if (timeoutAction == null) return;
        timeoutAction.run();
    }
}
