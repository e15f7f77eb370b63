/*
 * Supplies TLS pieces for an HTTP client: a trust manager from the platform's default trust store,
 * an SSL socket factory whose context uses only that manager, and a hostname verifier. The trust
 * manager is built lazily once and then shared, so the socket factory and initTrustManager use the
 * same instance.
 */
package com.plugin.base.models

import com.plugin.base.utils.Logger
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

object NetworkConfig {

    private val defaultTrustManager: X509TrustManager by lazy {
        loadSystemTrustManager()
    }

    /**
     * 创建系统默认的 X509TrustManager。
     */
    private fun loadSystemTrustManager(): X509TrustManager {
        val factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        // A null KeyStore loads the system's default trusted certificates; if no X509 manager
        // results, error() throws IllegalStateException.
        factory.init(null as KeyStore?)

        return factory.trustManagers
            .filterIsInstance<X509TrustManager>()
            .firstOrNull()
            ?: error("System default X509TrustManager not found")
    }

    fun initHostnameVerifier(): HostnameVerifier {
        return DefaultHostnameVerifier()
    }

    fun initSslSocketFactory(): SSLSocketFactory {
        try {
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(defaultTrustManager), SecureRandom())
            return sslContext.socketFactory
        } catch (e: Exception) {
            // Any failure here is logged and rethrown unchecked, including one raised while the
            // lazy trust manager is first built.
            Logger.error("Error initializing SSL Socket Factory", e)
            throw RuntimeException("Failed to initialize SSL Socket Factory", e)
        }
    }

    fun initTrustManager(): X509TrustManager {
        return defaultTrustManager
    }
}
