/*
 * Has no fields or methods, so it only types the data of the existing-evaluation response.
 */
package com.cynolia.android.net.response

class ImExistEvaluateData {
}
