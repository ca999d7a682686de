/*
 * Each of the three callbacks does nothing, so an anonymous subclass passed to
 * addTextChangedListener only needs to override the callbacks it uses.
 */
package com.ao.daka.a

import android.text.Editable
import android.text.TextWatcher

/**
 * TextWatcher接口的空实现，子类按需重写
 */
open class SimpleTextWatcher : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun afterTextChanged(s: Editable?) {

    }
}
