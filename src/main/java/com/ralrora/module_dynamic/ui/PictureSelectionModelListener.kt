/*
 * Sets the result callback on PictureSelectionConfig's class-level listener field and returns the
 * same model for chaining. The field belongs to the class rather than the model, so the listener
 * set last applies to any later selection.
 */
package com.ralrora.module_dynamic.ui

import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

/**
 * 设置选择结果的回调；所用 PictureSelector 版本把它放在 PictureSelectionConfig.listener
 */
internal fun PictureSelectionModel.setListener(listener: OnResultCallbackListener<LocalMedia>): PictureSelectionModel {
    PictureSelectionConfig.listener = listener
    return this
}
