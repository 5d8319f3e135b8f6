package com.inland.clibrary.bi

enum class NetEventType(val value: String) {
    START_PAGE("start_page")
}
