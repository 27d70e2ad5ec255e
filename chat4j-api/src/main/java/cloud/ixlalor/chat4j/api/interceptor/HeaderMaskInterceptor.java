/*
 * Logs each outgoing request's method, url and headers at info level, hiding most of any
 * Authorization value, then passes the request on unchanged.
 */
package cloud.ixlalor.chat4j.api.interceptor;

import java.io.IOException;

import lombok.extern.slf4j.Slf4j;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Header 掩码 拦截器: 记录请求，Authorization 只显示 key 的末尾几位，请求原样放行
 */
@Slf4j
public class HeaderMaskInterceptor implements Interceptor {

    /**
     * 掩码后保留的末尾字符数
     */
    private static final int Visible_Length = 4;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Headers headers = request.headers();
        StringBuilder masked = new StringBuilder();
        for (int i = 0; i < headers.size(); i++) {
            String value = headers.value(i);
            if ("Authorization".equalsIgnoreCase(headers.name(i))) {
                // For "Bearer sk-test-0123456789abcd" this gives "****abcd"; Math.max keeps a
                // value shorter than four characters whole, as "****" plus the value.
                value = "****" + value.substring(Math.max(0, value.length() - Visible_Length));
            }
            masked.append(headers.name(i)).append(": ").append(value).append("; ");
        }
        log.info("[Chat4j] {} {} headers: {}", request.method(), request.url(), masked);
        return chain.proceed(request);
    }
}
