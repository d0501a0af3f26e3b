/*
 * Groups four nullable registration fields: name, number, number id and product name.
 */
package com.cynolia.android.net.response

data class RegisterInfo (var registrationName: String?,
                         var registrationNumber: String?,
                         var registrationNumberId: String?,
                         var registrationProductName: String?
        )
