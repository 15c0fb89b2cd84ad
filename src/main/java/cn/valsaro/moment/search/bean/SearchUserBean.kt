/*
 * User search result whose equals and hashCode rest on uid alone, so sets and list lookups treat
 * beans with one uid as the same.
 */
package cn.valsaro.moment.search.bean

/**
 * 用于搜索结果
 */
class SearchUserBean(
    var avatar: String?,
    var username: String,
    var nickname: String,
    var uid: String,
    var grouptitle: String,
    var have_vehicle: Int? = 0,
    var follow_status: Int = 0
) : SearchResultBean() {

    override fun equals(obj: Any?): Boolean {
        if (obj === this) {
            return true
        }
        if (obj !is SearchUserBean) {
            return false
        }
        // Follow status and other fields are not compared, so an updated bean still equals its
        // older copy.
        return uid == obj.uid
    }

    override fun hashCode(): Int {
        return uid.hashCode()
    }

}
