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
 * Sets the value on the main thread.
 */
fun <T : Any> MutableLiveData<T>.postValueOnMain(newValue: T) {
    // Assigning value directly is only allowed on the main thread, hence the hop.
    runOnMainThread { value = newValue }
}
