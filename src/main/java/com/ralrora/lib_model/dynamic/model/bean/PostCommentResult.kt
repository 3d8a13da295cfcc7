package com.ralrora.lib_model.dynamic.model.bean

/**
 * Result of posting a comment; screens only check for success and read no field.
 */
class PostCommentResult
