/*
 * Groups SubjectMatterItem entries in a non-null, read-only list.
 */
package com.cynolia.android.net.response

data class SubjectMatter(
    var subjectMatterListInfo: List<SubjectMatterItem>
)
