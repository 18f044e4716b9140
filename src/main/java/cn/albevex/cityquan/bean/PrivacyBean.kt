/*
 * Serializable wrapper around a mutable reference to a list of MinePrivacyData entries.
 */
package cn.albevex.cityquan.bean

import java.io.Serializable

data class PrivacyBean(
    var list: List<MinePrivacyData>
) : Serializable
