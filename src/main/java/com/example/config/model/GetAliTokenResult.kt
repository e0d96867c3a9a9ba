/*
 * Holds the temporary storage credentials returned by a token request, along with the storage host
 * and bucket, and can be passed as a Serializable.
 */
package com.example.config.model

import java.io.Serializable

class GetAliTokenResult : Serializable {
    /**
     * 过期时间
     */
    var expiration: String? = null
        /**
         * Only code in this module can set the credential fields; other code can only read them.
         */
        internal set

    /**
     * 返回阿里云STS AccessKeyId
     */
    var accessKeyId: String? = null
        internal set

    /**
     * 返回阿里云STS AccessKeySecret
     */
    var accessKeySecret: String? = null
        internal set

    /**
     * 返回阿里云STS securityToken
     */
    var securityToken: String? = null
        internal set

    /**
     * Starts at -1 rather than null until it is assigned.
     */
    var expirationTime: Long? = -1

    var ossHostUrl: String? = null // oss 根地址

    var ossBucket: String? = null

    /**
     * Only accessKeyId appears in the string; the secret and the security token are left out.
     */
    override fun toString(): String {
        return "GetAliTokenResult{ accessKeyId=$accessKeyId}"
    }
}
