package cn.valsaro.valsaro.network.track.urlconnection

import java.io.InputStream
import java.io.OutputStream
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLSocketFactory
import java.security.cert.Certificate

/**
 * An HTTPS connection that hands every call to the connection it wraps and reports its traffic through
 * UrlConnectionTracker.
 */
class InstrHttpsURLConnection(private val inner: HttpsURLConnection) : HttpsURLConnection(inner.url) {
    private val tracker = UrlConnectionTracker(inner)

    override fun connect() = inner.connect()

    override fun disconnect() {
        tracker.finish()
        inner.disconnect()
    }

    override fun usingProxy(): Boolean = inner.usingProxy()

    override fun getInputStream(): InputStream = tracker.track(inner.inputStream)

    override fun getOutputStream(): OutputStream = tracker.track(inner.outputStream)

    override fun getErrorStream(): InputStream? = inner.errorStream?.let { tracker.track(it) }

    override fun getResponseCode(): Int = inner.responseCode

    override fun getResponseMessage(): String? = inner.responseMessage

    override fun getHeaderField(name: String?): String? = inner.getHeaderField(name)

    override fun getHeaderField(n: Int): String? = inner.getHeaderField(n)

    override fun getHeaderFieldKey(n: Int): String? = inner.getHeaderFieldKey(n)

    override fun getHeaderFields(): Map<String, List<String>> = inner.headerFields

    override fun getContentLength(): Int = inner.contentLength

    override fun getContentLengthLong(): Long = inner.contentLengthLong

    override fun getContentType(): String? = inner.contentType

    override fun getContentEncoding(): String? = inner.contentEncoding

    override fun setRequestMethod(method: String) {
        inner.requestMethod = method
    }

    override fun getRequestMethod(): String = inner.requestMethod

    override fun setRequestProperty(key: String, value: String?) = inner.setRequestProperty(key, value)

    override fun addRequestProperty(key: String, value: String?) = inner.addRequestProperty(key, value)

    override fun getRequestProperty(key: String?): String? = inner.getRequestProperty(key)

    override fun getRequestProperties(): Map<String, List<String>> = inner.requestProperties

    override fun setDoOutput(doOutput: Boolean) {
        inner.doOutput = doOutput
    }

    override fun getDoOutput(): Boolean = inner.doOutput

    override fun setDoInput(doInput: Boolean) {
        inner.doInput = doInput
    }

    override fun getDoInput(): Boolean = inner.doInput

    override fun setUseCaches(useCaches: Boolean) {
        inner.useCaches = useCaches
    }

    override fun getUseCaches(): Boolean = inner.useCaches

    override fun setConnectTimeout(timeout: Int) {
        inner.connectTimeout = timeout
    }

    override fun getConnectTimeout(): Int = inner.connectTimeout

    override fun setReadTimeout(timeout: Int) {
        inner.readTimeout = timeout
    }

    override fun getReadTimeout(): Int = inner.readTimeout

    override fun setInstanceFollowRedirects(followRedirects: Boolean) {
        inner.instanceFollowRedirects = followRedirects
    }

    override fun getInstanceFollowRedirects(): Boolean = inner.instanceFollowRedirects

    override fun setChunkedStreamingMode(chunklen: Int) = inner.setChunkedStreamingMode(chunklen)

    override fun setFixedLengthStreamingMode(contentLength: Int) = inner.setFixedLengthStreamingMode(contentLength)

    override fun setFixedLengthStreamingMode(contentLength: Long) = inner.setFixedLengthStreamingMode(contentLength)

    override fun getCipherSuite(): String = inner.cipherSuite

    override fun getLocalCertificates(): Array<Certificate>? = inner.localCertificates

    override fun getServerCertificates(): Array<Certificate> = inner.serverCertificates

    override fun setHostnameVerifier(v: HostnameVerifier) {
        inner.hostnameVerifier = v
    }

    override fun getHostnameVerifier(): HostnameVerifier = inner.hostnameVerifier

    override fun setSSLSocketFactory(sf: SSLSocketFactory) {
        inner.sslSocketFactory = sf
    }

    override fun getSSLSocketFactory(): SSLSocketFactory = inner.sslSocketFactory
}
