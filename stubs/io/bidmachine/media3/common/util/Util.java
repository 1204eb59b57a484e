// Stands in for BidMachine's repackaged media3 Util: the bodies of its two future-completing callbacks
package io.bidmachine.media3.common.util;

import com.google.common.util.concurrent.AsyncFunction;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;
import java.util.concurrent.ExecutionException;

public final class Util {
    // Runs the task, then completes the future with the value, or with the task's failure
    public static void e(SettableFuture future, Runnable runnable, Object value) {
        try {
            runnable.run();
            future.set(value);
        } catch (Throwable t) {
            future.setException(t);
        }
    }

    // Feeds the finished input to the function and completes output with its future, or with the failure
    public static void d(ListenableFuture input, SettableFuture output, AsyncFunction function) {
        try {
            output.setFuture(function.apply(Futures.getDone(input)));
        } catch (ExecutionException e) {
            output.setException(e.getCause());
        } catch (Throwable t) {
            output.setException(t);
        }
    }
}
