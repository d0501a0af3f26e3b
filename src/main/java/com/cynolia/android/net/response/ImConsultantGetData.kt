/*
 * Carries an IM consultant's user id, names, role name and head picture, each of them nullable.
 */
package com.cynolia.android.net.response

data class ImConsultantGetData(
    var imUserId: String?,
    var erpUserName: String?,
    var erpUserCnName: String?,
    var rolesName: String?,
    var headPicture: String?,
)
