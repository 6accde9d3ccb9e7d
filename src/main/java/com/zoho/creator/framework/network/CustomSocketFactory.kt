/*
 * Supplies TLS sockets from a wrapped platform socket factory and narrows each new SSL socket to
 * the single highest TLS version it supports. Every createSocket overload delegates to the wrapped
 * factory, then passes the socket through enableTLSOnSocket, which makes its protocol choice once
 * and keeps it in the companion for all instances. allowAllCertificate swaps the wrapped factory
 * for one whose trust manager tolerates certificate errors from one consented host, installs a
 * process-wide default hostname verifier and records the consent in shared preferences.
 * showConsentForInvalidSSLCertificateIfRequired reuses recorded consent or asks the user, so only
 * sockets created after consent use the lenient factory.
 */
package com.zoho.creator.framework.network

import android.content.Context
import android.content.DialogInterface
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.zoho.creator.framework.R
import com.zoho.creator.framework.utils.ZOHOCreator
import java.net.InetAddress
import java.net.Socket
import java.security.KeyManagementException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLEngine
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.SSLSession
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509ExtendedTrustManager
import javax.net.ssl.X509TrustManager

class CustomSocketFactory : SSLSocketFactory() {

    /**
     * Set in init to the platform default factory and replaced by allowAllCertificate; every
     * override reads it with !!, relying on init having run.
     */
    private var intenalSSLSocketFactory: SSLSocketFactory? = null

    init {
        // Null key managers, trust managers and random source make the context use the platform
        // defaults.
        val sslContext = SSLContext.getInstance("TLS")
        sslContext.init(null, null, null)
        intenalSSLSocketFactory = sslContext.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return intenalSSLSocketFactory!!.defaultCipherSuites
    }

    // Enables only the highest supported TLS version; the choice is computed once and shared.
    private fun enableTLSOnSocket(socket: Socket?): Socket? {
        // Non-SSL sockets pass through untouched; the same object is returned either way, so
        // callers ignore the return value.
        if (socket != null && socket is SSLSocket) {
            val sslSocket = socket
            val supportedProtocols = sslSocket.supportedProtocols
            // The list is built only for the first SSL socket seen by any instance; later sockets
            // reuse it even if their own supported protocols differ.
            if (enabledProtocols == null) {
                val enabledPrtclArrList = ArrayList<String>(3)
                var isTls12Available = false
                var isTls11Available = false
                var isTLSVv10Available = false
                for (sprtdProtocol in supportedProtocols) {
                    if ("TLSv1" == sprtdProtocol) {
                        isTLSVv10Available = true
                    } else if ("TLSv1.1" == sprtdProtocol) {
                        isTls11Available = true
                    } else if ("TLSv1.2" == sprtdProtocol) {
                        isTls12Available = true
                    }
                }

                // Exactly one version is kept: supported [TLSv1, TLSv1.1, TLSv1.2] gives
                // [TLSv1.2], supported [TLSv1] gives [TLSv1], and none of the three gives an empty
                // list.
                if (isTls12Available) {
                    enabledPrtclArrList.add("TLSv1.2")
                } else if (isTls11Available) {
                    enabledPrtclArrList.add("TLSv1.1")
                } else if (isTLSVv10Available) {
                    enabledPrtclArrList.add("TLSv1")
                }
                // Always ends up equal to isTls12Available and only selects which report goes to
                // the mobile interface.
                var isTlsv222Available = false
                if (isTls12Available) {
                    isTlsv222Available = true
                } else {
                    isTlsv222Available = false
                }
                // Both reports are skipped when mobileInterface is null and, like the list, are
                // made only on the first computation.
                if (isTlsv222Available == false) {
                    ZOHOCreator.mobileInterface?.addNonFatelExceptionOnlyOnceForSSLVersion(supportedProtocols)
                } else {
                    ZOHOCreator.mobileInterface?.changePreferenceIfSSLVersionUpgraded(isTlsv222Available)
                }
                enabledProtocols = enabledPrtclArrList.toTypedArray()
            }
            // With an empty list the socket keeps the protocols it enabled by default, and because
            // the empty array is cached this holds for every later socket too.
            if (enabledProtocols!!.isNotEmpty()) {
                sslSocket.enabledProtocols = enabledProtocols
            }
        }
        return socket
    }


    override fun getSupportedCipherSuites(): Array<String> {
        return intenalSSLSocketFactory!!.supportedCipherSuites
    }

    override fun createSocket(): Socket {
        val socket = intenalSSLSocketFactory!!.createSocket()
        enableTLSOnSocket(socket)
        return socket
    }

    /**
     * Layers TLS over the existing socket s; autoClose decides whether closing the TLS socket also
     * closes s.
     */
    override fun createSocket(s: Socket, host: String, port: Int, autoClose: Boolean): Socket {
        val socket = intenalSSLSocketFactory!!.createSocket(s, host, port, autoClose)
        enableTLSOnSocket(socket)
        return socket
    }

    override fun createSocket(host: String, port: Int): Socket {
        val socket = intenalSSLSocketFactory!!.createSocket(host, port)
        enableTLSOnSocket(socket)
        return socket
    }

    override fun createSocket(host: String,
                              port: Int,
                              localHost: InetAddress,
                              localPort: Int): Socket {
        val socket = intenalSSLSocketFactory!!.createSocket(host, port, localHost, localPort)
        enableTLSOnSocket(socket)
        return socket
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        val socket = intenalSSLSocketFactory!!.createSocket(host, port)
        enableTLSOnSocket(socket)
        return socket
    }

    override fun createSocket(address: InetAddress,
                              port: Int,
                              localAddress: InetAddress,
                              localPort: Int): Socket {
        val socket = intenalSSLSocketFactory!!.createSocket(address, port, localAddress, localPort)
        enableTLSOnSocket(socket)
        return socket
    }

    /**
     * Only sockets created after this call use the new context; sockets already open keep their
     * trust settings.
     */
    fun allowAllCertificate(context: Context, serverDomain: String?) {
        try {
            // A trust manager that checks certificate chains as the platform does, and lets an
            // invalid one pass only for the server the user consented to
            val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
            // A null KeyStore makes the factory load the platform's default trust store.
            trustManagerFactory.init(null as KeyStore?)
            // first throws NoSuchElementException when no X509TrustManager is present, and that
            // exception is not caught below.
            val defaultTrustManager = trustManagerFactory.trustManagers.first { it is X509TrustManager } as X509TrustManager
            val trustManager = object : X509ExtendedTrustManager() {
                override fun checkClientTrusted(x509Certificates: Array<X509Certificate>, s: String) {
                    defaultTrustManager.checkClientTrusted(x509Certificates, s)
                }

                // Client checks ignore the socket or engine and use the default two-argument
                // check.
                override fun checkClientTrusted(x509Certificates: Array<X509Certificate>, s: String, socket: Socket?) {
                    defaultTrustManager.checkClientTrusted(x509Certificates, s)
                }

                override fun checkClientTrusted(x509Certificates: Array<X509Certificate>, s: String, engine: SSLEngine?) {
                    defaultTrustManager.checkClientTrusted(x509Certificates, s)
                }

                override fun checkServerTrusted(x509Certificates: Array<X509Certificate>, s: String) {
                    defaultTrustManager.checkServerTrusted(x509Certificates, s)
                }

                // The peer host is null when the socket is not an SSLSocket or has no handshake
                // session yet; a null host never matches the consented domain, so the failure is
                // rethrown.
                override fun checkServerTrusted(x509Certificates: Array<X509Certificate>, s: String, socket: Socket?) {
                    checkServerTrusted(x509Certificates, s, (socket as? SSLSocket)?.handshakeSession?.peerHost)
                }

                override fun checkServerTrusted(x509Certificates: Array<X509Certificate>, s: String, engine: SSLEngine?) {
                    checkServerTrusted(x509Certificates, s, engine?.peerHost)
                }

                // Only a CertificateException is tolerated, and only when the host equals
                // serverDomain ignoring case; any other host gets the original exception.
                private fun checkServerTrusted(x509Certificates: Array<X509Certificate>, s: String, host: String?) {
                    try {
                        defaultTrustManager.checkServerTrusted(x509Certificates, s)
                    } catch (e: CertificateException) {
                        if (serverDomain == null || !serverDomain.equals(host, ignoreCase = true)) {
                            throw e
                        }
                    }
                }

                override fun getAcceptedIssuers(): Array<X509Certificate> {
                    return defaultTrustManager.acceptedIssuers
                }
            }

            // Create the SSLContext with the trust manager and get socket factory
            val sslContext = SSLContext.getInstance("TLS")
            sslContext.init(null, arrayOf<TrustManager>(trustManager), null)
            // Captured before replacement so the new verifier can fall back to it; a repeated call
            // captures the verifier the previous call installed, so they chain. The replacement is
            // process-wide and applies to every HttpsURLConnection created afterwards that uses
            // the default.
            val defaultHostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier()
            HttpsURLConnection.setDefaultHostnameVerifier(object : HostnameVerifier {

                override fun verify(hostname: String?, session: SSLSession?): Boolean {
                    // A hostname equal to the consented domain, ignoring case, is accepted without
                    // checking the session; other hostnames go to the captured verifier.
                    if (serverDomain == null || serverDomain.equals(hostname, ignoreCase = true)) {
                        return true
                    }
                    return defaultHostnameVerifier.verify(hostname, session)
                }

            })
            intenalSSLSocketFactory = sslContext.socketFactory
            // Consent is persisted only for a named domain; apply writes asynchronously, so the
            // values may not be on disk yet when this returns.
            if(serverDomain != null) {
                val editor = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE).edit()
                editor.putBoolean("ALLOW_ALL_SSL_CERTIFICATE", true)
                editor.putString("SSL_BYPASS_DOMAIN", serverDomain)
                editor.apply()
            }
        } catch (e: KeyManagementException) {
            Log.e("Custom Socket Factory", e.message ?: e.toString())
        } catch (e: NoSuchAlgorithmException) {
            Log.e("Custom Socket Factory", e.message ?: e.toString())
        }
    }

    /**
     * The stored domain must equal serverDomain exactly, case included, unlike the
     * case-insensitive checks in allowAllCertificate; a match reapplies the bypass and reports -1
     * without showing a dialog.
     */
    fun showConsentForInvalidSSLCertificateIfRequired(context: Context, serverDomain: String, dialogListener: DialogInterface.OnClickListener?){
        val sharedPrefr = context.getSharedPreferences("CreatorAppPref", Context.MODE_PRIVATE)
        if(sharedPrefr.getBoolean("ALLOW_ALL_SSL_CERTIFICATE", false) && serverDomain == sharedPrefr.getString("SSL_BYPASS_DOMAIN", null)){
            allowAllCertificate(context, serverDomain)
            // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE; the
            // listener always receives a null dialog.
            dialogListener?.onClick(null,-1)
            return
        }
        val sslconsentdialog = AlertDialog.Builder(context)
        sslconsentdialog.setTitle(context.getString(R.string.network_ssl_bypass_consent_title_connection_not_private))
        sslconsentdialog.setMessage(context.getString(R.string.network_ssl_bypass_consent_message, serverDomain))
        sslconsentdialog.setPositiveButton(context.getString(R.string.network_ssl_bypass_consent_positive_btn_text), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, which: Int) {
                // The bypass is installed before the listener runs, so sockets that the listener's
                // work creates from this factory already use the new context.
                allowAllCertificate(context, serverDomain)
                dialogListener?.onClick(null,-1)
                di!!.dismiss()
            }
        })
        sslconsentdialog.setNegativeButton(context.getString(R.string.network_ssl_bypass_consent_negative_btn_text), object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, which: Int) {
                // Declining records nothing, so the dialog appears again on the next call.
                dialogListener?.onClick(null,-2)
                di!!.dismiss()
            }
        })
        sslconsentdialog.show()
    }

    companion object {
        /**
         * Shared by all instances, null until the first SSL socket passes through
         * enableTLSOnSocket, and never reset afterwards.
         */
        private var enabledProtocols: Array<String>? = null

        // True once the sockets are set up with TLSv1.2, the version reported as the upgraded one
        internal fun isTls12Enabled(): Boolean {
            return enabledProtocols?.contains("TLSv1.2") == true
        }
    }
}
