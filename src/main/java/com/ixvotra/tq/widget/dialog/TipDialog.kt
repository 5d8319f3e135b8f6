package com.ixvotra.tq.widget.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment

class TipDialog : DialogFragment() {
    interface Callback {
        fun onConfirm()
    }

    private var message = ""
    private var listener: Callback? = null

    fun setMessage(message: String) {
        this.message = message
    }

    fun setListener(listener: Callback) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext()).setMessage(message)
            .setPositiveButton("确定") { _, _ -> listener?.onConfirm() }
            .create()
}
