package cn.valsaro.commonlibs.nbnet

import java.net.InetAddress
import java.net.Socket
import java.security.KeyStore
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

/**
 * The system's TLS socket factory and trust manager, with every socket limited to TLS 1.2 and 1.3
 * (the "custom_sslsocket" network config turns it on for a server).
 */
class CustomSslSocketFactory : SSLSocketFactory() {

    val x509TrustManager: X509TrustManager = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
        .apply { init(null as KeyStore?) }
        .trustManagers.filterIsInstance<X509TrustManager>().first()

    private val delegate: SSLSocketFactory = SSLContext.getInstance("TLS")
        .apply { init(null, arrayOf(x509TrustManager), null) }
        .socketFactory

    private fun Socket.restrict(): Socket = apply {
        if (this is SSLSocket) {
            val wanted = supportedProtocols.filter { it == "TLSv1.2" || it == "TLSv1.3" }
            if (wanted.isNotEmpty()) enabledProtocols = wanted.toTypedArray()
        }
    }

    override fun getDefaultCipherSuites(): Array<String> = delegate.defaultCipherSuites

    override fun getSupportedCipherSuites(): Array<String> = delegate.supportedCipherSuites

    override fun createSocket(s: Socket?, host: String?, port: Int, autoClose: Boolean): Socket =
        delegate.createSocket(s, host, port, autoClose).restrict()

    override fun createSocket(host: String?, port: Int): Socket = delegate.createSocket(host, port).restrict()

    override fun createSocket(host: String?, port: Int, localHost: InetAddress?, localPort: Int): Socket =
        delegate.createSocket(host, port, localHost, localPort).restrict()

    override fun createSocket(host: InetAddress?, port: Int): Socket = delegate.createSocket(host, port).restrict()

    override fun createSocket(address: InetAddress?, port: Int, localAddress: InetAddress?, localPort: Int): Socket =
        delegate.createSocket(address, port, localAddress, localPort).restrict()
}
