/*
 * Top-level helpers for showing toasts and reading colour resources from the app context.
 */
package com.ao.daka.a

fun toast(message: String?) = ToastUtil.showToast(message.judgeNull())

fun toast(resId: Int) = ToastUtil.showToast(resId)

fun String?.judgeNull() = if (this == null || this.isEmpty()) "" else this

fun getResColor(resId: Int) = App.mContext.resources.getColor(resId)
