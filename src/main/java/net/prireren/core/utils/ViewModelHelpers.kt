package net.prireren.core.utils

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * The observer is tied to this owner's lifecycle, so body only runs while the owner is active.
 */
fun <T, L: LiveData<T>> LifecycleOwner.observe(liveData: L, body: (T) -> Unit) {
    liveData.observe(this, Observer(body))
}

/**
 * The same with the owner passed first, as in `observe(this, liveData) { ... }`.
 */
@JvmName("observeWithOwner")
fun <T, L: LiveData<T>> observe(owner: LifecycleOwner, liveData: L, body: (T) -> Unit) {
    owner.observe(liveData, body)
}

/**
 * Sets the value on the main thread.
 */
fun <T : Any> MutableLiveData<T>.postValueOnMain(newValue: T) {
    // Assigning value directly is only allowed on the main thread, hence the hop.
    runOnMainThread { value = newValue }
}

/**
 * The same with the LiveData passed first, as in `postValueOnMain(state, value)`.
 */
@JvmName("postValueOnMainTo")
fun <T : Any> postValueOnMain(liveData: MutableLiveData<T>, newValue: T) {
    liveData.postValueOnMain(newValue)
}
