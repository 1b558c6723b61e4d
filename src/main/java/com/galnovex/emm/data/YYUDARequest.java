package com.galnovex.emm.data;

import com.galnovex.emm.core.YYApplication;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 请求地址处理
 *
 */
public class YYUDARequest {

    private static final Pattern KEY = Pattern.compile("\\{(\\w+)\\}");

    /**
     * 将地址中的 {键} 替换为本地保存的设置（如 {emm_host}、{emm_port}）
     */
    public static String urlReplace(String url) {
        Matcher m = KEY.matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(
                    YYUDALoca.getAppLoca(YYApplication.getInstance(), m.group(1))));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
