/*
 * Title and url pair; both can be null, and both default to empty strings.
 */
package cn.albevex.cityquan.bean

import java.io.Serializable

data class MinePrivacyData(
    val title: String? = "",
    val url: String? = ""
) : Serializable
