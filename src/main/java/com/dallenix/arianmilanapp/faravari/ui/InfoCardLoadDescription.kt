package com.dallenix.arianmilanapp.faravari.ui

import com.dallenix.arianmilanapp.faravari.FaravariViewModel
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Suspend function that loads a description for the given string key from the view model. It
 * returns whatever the view model produces.
 */
internal class InfoCardLoadDescription
(private val viewModel: FaravariViewModel, continuation: Continuation<Any?>?) : SuspendLambda(2, continuation), Function2<String, Continuation<in String>, Any?> {

    // Argument handed over from create to invokeSuspend
    private var input: Any? = null
    // State 0 means the body has not started yet. State 1 means the fetch is in progress and
    // waiting to be resumed.
    private var label: Int = 0

    override fun invoke(str: String, continuation: Continuation<in String>): Any? {
        // Each call builds a fresh instance through create, so no input or label is shared between
        // calls.
        return (create(str, continuation) as InfoCardLoadDescription).invokeSuspend(Result.success(Unit))
    }

    // The new instance keeps the same view model and stores the argument for invokeSuspend.
    override fun create(obj: Any?, continuation: Continuation<*>): Continuation<Unit> {
        val request = InfoCardLoadDescription(viewModel, continuation as Continuation<Any?>)
        request.input = obj
        return request
    }

    override fun invokeSuspend(obj: Result<Any?>): Any? {
        val coroutineSuspended: Any = COROUTINE_SUSPENDED
        // Any label other than 0 or 1 means the function was resumed without being started, which
        // is an illegal state.
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            // On resumption, the fetched value or its failure is passed straight through to the
            // caller.
            return obj.getOrThrow()
        }
        obj.getOrThrow()
        val str = input as String
        // The label is set before calling the fetch so that a later resume is routed to the branch
        // above.
        label = 1
        val result = viewModel.fetchFaravariDescription(str, this)
        // The suspension marker is propagated so that the caller suspends as well.
        if (result === coroutineSuspended) {
            return coroutineSuspended
        }
        return result
    }
}
