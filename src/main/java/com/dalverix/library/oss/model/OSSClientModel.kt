/*
 * Mutable holder for OSS credentials, bucket and region, all null until set.
 */
package com.dalverix.library.oss.model

class OSSClientModel {
    var AccessKeyId: String? = null
    var AccessKeySecret: String? = null
    var bucket: String? = null
    var region: String? = null
}
