/*
 * Serializable pair of a permission name and the features that need it.
 */
package cn.albevex.cityquan.bean

import java.io.Serializable

class AuthorityBean(var name: String, var desc: String): Serializable{
}
