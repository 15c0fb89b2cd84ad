/*
 * Shared constants: branch-list page size and release branch name.
 */
@file:JvmName("RNApi2SourceKt")

package cn.valsaro.react.http

const val BRANCH_PAGE_SIZE = 20
const val RELEASE_BRANCH_NAME = "release"
