/*
 * Takes a dynamic entry and does nothing with it.
 */
package com.ralrora.module_dynamic.ui

import com.ralrora.lib_model.dynamic.model.bean.DynamicEntity

internal val VideoDetailSetupInfoHandler: (DynamicEntity) -> Unit = { }
