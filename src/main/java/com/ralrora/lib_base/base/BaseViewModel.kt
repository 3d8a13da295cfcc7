package com.ralrora.lib_base.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

/**
 * View model base; getApplication works for every subclass, also those built without an
 * application, which get the running BaseApplication.
 */
open class BaseViewModel(application: Application = BaseApplication.context) :
    AndroidViewModel(application)
