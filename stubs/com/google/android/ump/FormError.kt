// Stand-in for com.google.android.ump.FormError: a consent error (the stand-in consent flow never fails).
package com.google.android.ump

class FormError(val errorCode: Int, val message: String)
