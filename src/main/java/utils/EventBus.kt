package utils

import androidx.lifecycle.MutableLiveData

/** One LiveData a key, to observe and to post to. */
class EventBus private constructor() {
    private val data = HashMap<String, MutableLiveData<*>>()

    @Suppress("UNCHECKED_CAST")
    fun <T> with(key: String, type: Class<T>) = data.getOrPut(key) { MutableLiveData<T>() } as MutableLiveData<T>

    companion object {
        private val bus = EventBus()

        fun get() = bus
    }
}
