package com.ixvotra.tq.bi.track

import stats.StatsReporter

object TractEventObject {
    fun tractEventMap(id: String, map: Map<String, String>) = StatsReporter.onEvent(id, map)
}
