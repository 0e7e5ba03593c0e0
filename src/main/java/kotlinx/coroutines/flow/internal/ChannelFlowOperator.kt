package kotlinx.coroutines.flow.internal

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.newCoroutineContext
import kotlin.coroutines.CoroutineContext

/**
 * Channel flow that collects from the [upstream] flow.
 */
public abstract class ChannelFlowOperator<S, T>(
    @JvmField public val upstream: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow
) :
    ChannelFlow<T>(context, capacity, onBufferOverflow) {

    public final override suspend fun collect(collector: FlowCollector<T>) {
        /*
         * Fast path: when the context stays the same, or only changes without
         * changing the dispatcher, collect in place without a channel
         */
        if (capacity == Channel.OPTIONAL_CHANNEL) {
            // When merging the operator's context into the caller's changes nothing, collect right
            // here in the caller's coroutine with no channel and no context switch.
            val collectContext = coroutineContext
            val newContext = collectContext.newCoroutineContext(context)
            if (newContext == collectContext) return flowCollect(collector)
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor])
                // With the same dispatcher, switch context without dispatching. Other collectors
                // are wrapped with the caller's context so each emit runs back in that context.
                // SendingCollector and NopCollector pass through as they are.
                return withContextUndispatched(
                    newContext,
                    block = { flowCollect(it) },
                    value = when (collector) {
                        is SendingCollector, is NopCollector -> collector
                        else -> UndispatchedContextCollector(collector, coroutineContext)
                    }
                )
        }
        // Slow path
        return super.collect(collector)
    }

    /**
     * Runs the operator against upstream, emitting into collector; both the fast and slow paths
     * end here.
     */
    internal abstract suspend fun flowCollect(collector: FlowCollector<T>)

    final override suspend fun produceImpl(scope: ProducerScope<T>) {
        // Slow path: each value goes into the producer's channel.
        flowCollect(SendingCollector(scope))
    }

    final override fun toString(): String = "$upstream -> ${super.toString()}"
}
