/*
 * Pairs an account type with its amount, both kept as plain strings.
 */
package com.ralrora.lib_model.common.bean.user

data class UserAmountBean(val account_type: String, val amount: String)
