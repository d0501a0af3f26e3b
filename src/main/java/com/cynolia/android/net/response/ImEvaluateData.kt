/*
 * Declares no fields or methods, so it only gives the evaluation response's data a type.
 */
package com.cynolia.android.net.response

class ImEvaluateData {
}
