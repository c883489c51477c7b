package com.dalverix.library.oss

/**
 * Aliyun OSS settings written from the cloud config. Values come from Gson and may be null.
 */
class OSSConfigManager private constructor() {
    var accessKeyId: String? = null
    var accessKeySecret: String? = null
    var endpoint: String? = null
    var bucket: String? = null
    var host: String? = null
    var region: String? = null

    companion object {
        val instance by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            OSSConfigManager()
        }
    }
}
