/*
 * Schedules AuthCallback objects and Runnables on the main thread through one Handler bound to the
 * main Looper. Callbacks travel as messages with what codes 701 (immediate), 702 (at an uptime)
 * and 703 (delayed), and handleMessage runs any AuthCallback it finds in obj. The cancelAnd
 * variants can first drop queued messages with the same code. sendRunnable and sendDelayRunnable
 * clear the whole queue and record the newest runnable. After dispose sets the handler to null,
 * send and cancelAndSend run the callback directly when on the main thread, sendRunnable runs its
 * runnable inline, and the other methods do nothing.
 */
package app.command;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.DebugLog;

public final class CommandHandler {
    /**
     * Null only after dispose; every method checks it before use.
     */
    private Handler handler;
    /**
     * The last runnable posted by sendRunnable or sendDelayRunnable; the next such call or dispose
     * removes it again.
     */
    private Runnable pendingRunnable;

    public CommandHandler() {
        if (handler == null) {
            this.handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message message) {
                    if (message == null) {
                        return;
                    }
                    Object obj = message.obj;
                    if (obj instanceof AuthCallback) {
                        ((AuthCallback) obj).execute();
                    }
                }
            };
        }
    }

    /**
     * A callback that reaches this method off the main thread is dropped, not queued. Anything the
     * callback throws is caught and logged.
     */
    private void runIfMainThread(AuthCallback authCallback) {
        try {
            if ((Looper.myLooper() == Looper.getMainLooper()
                            || Looper.getMainLooper().getThread() == Thread.currentThread())
                    && authCallback != null) {
                authCallback.execute();
            }
        } catch (Throwable e2) {
            DebugLog.error("CommandHandler", "runHandlerIsNull() Occurred Error!", e2);
        }
    }

    public final void cancelAllRunnable() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
    }

    public final void cancelAndSend(AuthCallback authCallback, boolean z) {
        if (this.handler != null) {
            if (z) {
                this.handler.removeMessages(701);
                this.handler.removeCallbacksAndMessages(Integer.valueOf(701));
            }
            // obtainMessage returns a Message with what set to 701, and obj carries the callback
            // to handleMessage.
            Message obtainMessage = this.handler.obtainMessage(701);
            obtainMessage.obj = authCallback;
            this.handler.sendMessage(obtainMessage);
            return;
        }
        runIfMainThread(authCallback);
    }

    public final void cancelAndSendMsgAtTime(AuthCallback authCallback, long j, boolean z) {
        if (this.handler != null) {
            if (z) {
                this.handler.removeMessages(702);
                this.handler.removeCallbacksAndMessages(Integer.valueOf(702));
            }
            Message obtainMessage = this.handler.obtainMessage(702);
            obtainMessage.obj = authCallback;
            this.handler.sendMessageAtTime(obtainMessage, j);
        }
    }

    public final void cancelAndSendMsgDelayed(AuthCallback authCallback, long j, boolean z) {
        if (this.handler != null) {
            if (z) {
                this.handler.removeMessages(703);
                this.handler.removeCallbacksAndMessages(Integer.valueOf(703));
            }
            Message obtainMessage = this.handler.obtainMessage(703);
            obtainMessage.obj = authCallback;
            this.handler.sendMessageDelayed(obtainMessage, j);
        }
    }

    public final void cancelRunnable(Runnable runnable) {
        if (this.handler != null) {
            this.handler.removeCallbacks(runnable);
        }
    }

    public final void dispose() {
        if (this.handler != null) {
            try {
                if (this.pendingRunnable != null) {
                    this.handler.removeCallbacks(this.pendingRunnable);
                    this.pendingRunnable = null;
                }
                // Clears everything still queued, including messages from the send methods, before
                // the handler is released. Exceptions here are swallowed.
                this.handler.removeCallbacksAndMessages(null);
                this.handler = null;
            } catch (Exception e) {
            }
        }
    }

    public final boolean isInitHandler() {
        return this.handler != null;
    }

    public final void send(AuthCallback authCallback) {
        if (this.handler != null) {
            Message obtainMessage = this.handler.obtainMessage(701);
            obtainMessage.obj = authCallback;
            this.handler.sendMessage(obtainMessage);
            return;
        }
        runIfMainThread(authCallback);
    }

    public final void sendDelay(Runnable runnable, long j) {
        if (this.handler != null) {
            this.handler.postDelayed(runnable, j);
        }
    }

    public final void sendDelayRunnable(Runnable runnable, long j) {
        if (this.handler != null) {
            if (this.pendingRunnable != null) {
                this.handler.removeCallbacks(this.pendingRunnable);
            }
            // Clears every queued callback and message on the handler, not only earlier runnables,
            // so pending AuthCallback messages are discarded too.
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(runnable, j);
            this.pendingRunnable = runnable;
        }
    }

    public final void sendMsgAtTime(AuthCallback authCallback, long j) {
        if (this.handler != null) {
            Message obtainMessage = this.handler.obtainMessage(702);
            obtainMessage.obj = authCallback;
            this.handler.sendMessageAtTime(obtainMessage, j);
        }
    }

    public final void sendMsgDelayed(AuthCallback authCallback, long j) {
        if (this.handler != null) {
            Message obtainMessage = this.handler.obtainMessage(703);
            obtainMessage.obj = authCallback;
            this.handler.sendMessageDelayed(obtainMessage, j);
        }
    }

    public final void sendRunnable(Runnable runnable) {
        if (this.handler != null) {
            if (this.pendingRunnable != null) {
                this.handler.removeCallbacks(this.pendingRunnable);
            }
            this.handler.removeCallbacksAndMessages(null);
            this.handler.post(runnable);
            this.pendingRunnable = runnable;
        } else if (runnable != null) {
            runnable.run();
            this.pendingRunnable = null;
        }
    }

    /**
     * Posts without cancelling anything and without recording pendingRunnable; does nothing after
     * dispose.
     */
    public final void send(Runnable runnable) {
        if (this.handler != null) {
            this.handler.post(runnable);
        }
    }
}
