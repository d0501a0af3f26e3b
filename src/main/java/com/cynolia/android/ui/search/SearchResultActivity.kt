package com.cynolia.android.ui.search

const val CATEGORYLIST = "categoryList"
const val BRANDLIST = "brandList"
const val DEPTLIST = "deptList"
const val ATTRLIST = "attrList"
const val PROJECTLIST = "projectList"
const val MECHANISMLIST = "mechanismList"
const val SERVICETAGS = "serviceTags"
const val GOODSTYPELIST = "goodsTypeList"//货源类型
