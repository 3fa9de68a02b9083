/*
 * Creates a new OkHttpClient on each getClient call, with 120-second connect and read timeouts.
 * When the base URL contains "https", it uses a TLS client whose socket factory is built from the
 * platform's default trust store. That same trust manager is also passed to OkHttp.
 */
package app.http;

import android.content.Context;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import app.util.Constants;
import okhttp3.OkHttpClient;

public class HttpClientFactory {
    /**
     * Set as a side effect of createSslSocketFactory and read just after it by buildSslClient.
     */
    private X509TrustManager trustManager;
     private SSLSocketFactory createSslSocketFactory() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // 使用系统默认的证书校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            context.init(null, new TrustManager[] { trustManager }, new SecureRandom());
            return context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            // On any setup failure this returns null, and trustManager may stay unset.
            return null;
        }
    }
    private OkHttpClient buildPlainClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS);
        return  builder.build();
    }

    private OkHttpClient buildSslClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Java evaluates arguments left to right, so createSslSocketFactory runs and assigns
        // trustManager before that field is passed.
        builder.sslSocketFactory(createSslSocketFactory(),trustManager);
        builder.connectTimeout(120, TimeUnit.SECONDS).readTimeout(120, TimeUnit.SECONDS);
        return  builder.build();
    }
    public OkHttpClient getClient(Context context){
        String baseUrl = Constants.getBaseUrl(context);
        // This is a substring match anywhere in the URL, not just in the scheme.
        if(baseUrl.contains("https")){
            return buildSslClient();
        }else{
            return  buildPlainClient();
        }
    }

}
