package com.cynolia.android.ui.adapter

//品牌
const val BRAND_FILTER_CONDITION = 0

//机构部门
const val DEPT_FILTER_CONDITION = 1

//属性
const val ATTR_FILTER_CONDITION = 3

//spu
const val SPU_FILTER_CONDITION = 4

//品类
const val CATEGORY_FILTER_CONDITION = 5

//机构简称
const val MECHANISM_FILTER_CONDITION = 6

//项目名称
const val PROJECT_FILTER_CONDITION = 7

//服务标签
const val SERVICE_FILTER_CONDITION = 2
