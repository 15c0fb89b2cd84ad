/*
 * Turns a data type and local path into a remote file name.
 */
package cn.valsaro.library.cloudstorage

interface FileNameGenerator {
    fun generateName(fileType: String, localPath: String): String
}
