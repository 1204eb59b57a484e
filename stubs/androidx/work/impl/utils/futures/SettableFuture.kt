// Stands in for work-runtime's SettableFuture, on guava's AbstractFuture
package androidx.work.impl.utils.futures

import com.google.common.util.concurrent.AbstractFuture

class SettableFuture<V> : AbstractFuture<V>() {
    public override fun set(value: V) = super.set(value)
    public override fun setException(t: Throwable) = super.setException(t)
}
