/*
 * Decodes one JSON request body into a CommonRequest and dispatches it by its type, matched
 * case-insensitively. One of four handlers then calls the App class to upload a trace record, set
 * the trace file save address, set a public HTTP proxy, or set the country code. A handler returns
 * true when it has fully handled the request, which stops dispatch; a request with an unknown type
 * falls through all handlers and is ignored.
 */
package com.huawei.toolkit.traceservice.util;

import com.alibaba.fastjson.JSON;
import com.huawei.space.trace.App;
import com.huawei.space.trace.exception.GrsCounntryCodeError;
import com.huawei.space.trace.module.TraceDataBean;
import com.huawei.toolkit.traceservice.bean.CommonRequest;
import com.huawei.toolkit.traceservice.bean.LocalFileInfo;
import com.huawei.toolkit.traceservice.bean.PublicProxyReq;
import com.huawei.toolkit.traceservice.config.Configuration;
import com.huawei.toolkit.traceservice.constant.UploadDataType;

import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 请求分析助手
 *
 */
public class RequestAnalysis {

    private static final Logger log = LoggerFactory.getLogger(RequestAnalysis.class);

    /**
     * 分析请求
     * 
     * @param dataStr
     */
    public void analysisData(String dataStr) {
        // A body that parses to null makes commonRequest null, and is logged as incorrect.
        CommonRequest commonRequest = JSON.parseObject(dataStr, CommonRequest.class);
        String type = commonRequest == null ? null : commonRequest.getType();
        if (StringUtils.isEmpty(type)) {
            log.error("The message received was incorrect or incomplete");
            return;
        }

        Map<String, Object> datas = commonRequest.getDatas();
        if (datas == null) {
            log.error("The data body is empty");
            return;
        }

        // Handlers are tried in this order. trace returns false even after uploading, so dispatch
        // continues into the later type checks.
        if (this.trace(type, datas)) {
            return;
        }

        if (this.setTraceFileSaveAddress(type, datas)) {
            return;
        }

        if (this.setPublicProxy(type, datas)) {
            return;
        }

        if (this.setCountryCode(type, datas)) {
            return;
        }
    }

    /**
     * 上报数据
     * 
     * @param type
     * @param datas
     * @return
     */
    private boolean trace(String type, Map<String, Object> datas) {
        if (type.equalsIgnoreCase(UploadDataType.UPLOADDATA_TRACE.getType())) {
            String traceJsonStr = JSON.toJSONString(datas);
            // Round-trips the map through JSON to bind its entries to TraceDataBean fields.
            TraceDataBean request = JSON.parseObject(traceJsonStr, TraceDataBean.class);

            // The new bean is built from only sid, version, action and detail, so other fields
            // from the request are not copied before uid is set.
            TraceDataBean traceDataBean =
                    new TraceDataBean(request.getSid(), request.getVersion(), request.getAction(), request.getDetail());
            LocalFileInfo instance = LocalFileInfo.getInstance();
            // The UUID is loaded from disk only while the LocalFileInfo singleton has none, then
            // cached there for later traces.
            if (StringUtils.isEmpty(instance.getLocalFileUUidStr())) {
                String localFileUUid = AceFileUtil.getLocalFileUUid();
                if (StringUtils.isEmpty(localFileUUid)) {
                    log.error("set uuid error");
                    // Without a UUID nothing is uploaded, and returning true stops further
                    // dispatch.
                    return true;
                }
                else {
                    instance.setLocalFileUUidStr(localFileUUid);
                }
            }

            traceDataBean.setUid(instance.getLocalFileUUidStr());

            App.trace(traceDataBean);
            log.info("invoke  App.trace interface is ok");
        }
        return false;
    }

    /**
     * 设置代理
     * 
     * @param type
     * @param datas
     * @return
     */
    private boolean setPublicProxy(String type, Map<String, Object> datas) {
        if (type.equalsIgnoreCase(UploadDataType.BASESETTING_PUBLICPROXY.getType())) {

            // 如果区域为公共环境,应该不配置代理
            if (Configuration.getInstance().getDefaultEnv().equals("common-pro")) {
                log.info("common-pro env cannot need set proxy");
                return true;
            }

            String publicProxyStr = JSON.toJSONString(datas);
            PublicProxyReq para = JSON.parseObject(publicProxyStr, PublicProxyReq.class);

            HttpHost httpHost = null;
            UsernamePasswordCredentials credentials = null;
            // Example: scheme "http", host "proxy" and port 8080 build a host. Port 0 or a blank
            // scheme or host leaves it null, and then credentials are never built either.
            if (!StringUtils.isEmpty(para.getScheme()) && !StringUtils.isEmpty(para.getHostName())
                    && para.getPort() != 0) {
                httpHost = new HttpHost(para.getHostName(), para.getPort(), para.getScheme());
            }

            if (httpHost != null && !StringUtils.isEmpty(para.getPassword()) && !StringUtils.isEmpty(para.getUserName())) {
                credentials = new UsernamePasswordCredentials(para.getUserName(), para.getPassword());
            }

            // Called even when both are null, for example for an empty datas map.
            App.setPublicProxy(httpHost, credentials);
            log.info("ace trace setting: setPublicProxy is ok");
            return true;
        }
        return false;
    }

    /**
     * 设置国家码
     * 
     * @param type
     * @param datas
     * @return
     */
    private boolean setCountryCode(String type, Map<String, Object> datas) {
        if (type.equalsIgnoreCase(UploadDataType.BASESETTING_COUNTRYCODE.getType())) {
            Object obj = datas.get("countryCode");
            try {
                // A countryCode that is missing or not a string is passed as null. A
                // GrsCounntryCodeError from App is only logged, and the request still counts as
                // handled.
                App.setCountryCode(obj instanceof String ? (String) obj : null);
                log.info("ace trace setting: setCountryCode is ok");
            } catch (GrsCounntryCodeError e) {
                log.error("ace trace setting: setCountryCode error: {}", e.getMessage());
            }
            return true;
        }
        return false;
    }

    /**
     * 设置文件address
     * 
     * @param type
     * @param datas
     * @return
     */
    private boolean setTraceFileSaveAddress(String type, Map<String, Object> datas) {
        if (type.equalsIgnoreCase(UploadDataType.BASESETTING_TRACEFILESAVEADDRESS.getType())) {
            Object obj = datas.get("serviceFlag");
            String serviceFlag = null;
            if (obj instanceof String) {
                serviceFlag = (String) obj;
            }
            // The address argument is always empty and only serviceFlag varies; a missing or
            // non-string flag is passed as null.
            App.setTraceFileSaveAddress("", serviceFlag);
            log.info("ace trace setting: setTraceFileSaveAddress is ok");
            return true;
        }
        return false;
    }
}
