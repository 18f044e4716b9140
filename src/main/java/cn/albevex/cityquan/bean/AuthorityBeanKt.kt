/*
 * Builds a new mutable list with three AuthorityBean entries, for camera, storage and
 * notifications. Each entry lists the features that use that permission. Callers may change the
 * list freely.
 */
package cn.albevex.cityquan.bean

fun produceList(): MutableList<AuthorityBean> {
    val permissionList: MutableList<AuthorityBean> = ArrayList()
    permissionList.add(
        AuthorityBean(
            "允许App使用摄像头",
            "发帖、发表评论、更改头像、记录照片"
        )
    )
    permissionList.add(
        AuthorityBean(
            "允许App读取和写入设备存储空间",
            "浏览信息，发帖、发表评论、更改头像、记录照片"
        )
    )
    permissionList.add(
        AuthorityBean(
            "允许远程通知",
            "App首次安装启动时, 同意隐私协议，并充分使用APP后，向用户申请通知权限"
        )
    )
    return permissionList
}
