package com.ixvotra.tq.ui

import android.app.Activity

/** The app's main screen lies outside the first commit: here it only opens. */
class MainActivity : Activity()
