package stats

import android.app.Application
import utils.LogUtils

/** Records events with the channel to the log, as no analytics service is here. */
object StatsReporter {
    private var channel = ""

    fun init(application: Application, channel: String) {
        this.channel = channel
    }

    fun onEvent(id: String, map: Map<String, String>) = LogUtils.d("event $id $map channel=$channel")
}
