package app.tls.hostname;

import java.security.cert.X509Certificate;

/**
 * Description:证书查找策略
 */
public interface CertificateResolver {

    /**
     * 根据给定的证书查找对应的证书
     */
    X509Certificate resolve(X509Certificate certificate);

}
