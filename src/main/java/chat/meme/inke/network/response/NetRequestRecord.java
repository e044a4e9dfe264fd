/*
 * Builds one LogEvent describing a network call's result, tagged as an FPNN or Java service. A
 * factory picks the type, methodName adds the service name, a response method adds status, detail
 * and exception, and send hands the event off. The builder methods return this, so the calls
 * chain.
 */
package chat.meme.inke.network.response;

import chat.meme.inke.utils.logagent.LogEvent;

/**
 * Description: 检测网络请求状态
 */

public class NetRequestRecord {

    private int mServiceType;

    LogEvent mKibana;

    interface ServiceType{
        int Fpnn = 1;
        int Java = 2;
    }

    private NetRequestRecord(int serviceType){
        mServiceType = serviceType;
        // The log tag is fixed here; any type other than Fpnn gets the java tag.
        mKibana = LogEvent.forTag(serviceType == ServiceType.Fpnn ? "fpnn-service" : "java-service");
    }

    public static NetRequestRecord asFpnn(){
        return new NetRequestRecord(ServiceType.Fpnn);
    }

    public static NetRequestRecord asJava(){
        return new NetRequestRecord(ServiceType.Java);
    }

    public boolean isFpnn(){
        return mServiceType == ServiceType.Fpnn;
    }

    public boolean isJava(){
        return mServiceType == ServiceType.Java;
    }

    public NetRequestRecord methodName(String name){
        mKibana.addTag("httpServiceName",name);
        return this;
    }

    /**
     * java-service http-error
     */
    public NetRequestRecord responseError(Throwable error){
        // Status "error" marks a thrown exception; both responseFailed methods use "failed" for a
        // server-reported code.
        mKibana.addTag("httpStatus","error");
        mKibana.addException(error);
        return this;
    }

    /**
     * java-service http-failed
     */
    public NetRequestRecord responseFailed(long code, String msg){
        mKibana.addTag("httpStatus", "failed");
        // For example, code 5 and msg "bad" give the detail "code :5, msg:bad".
        mKibana.addDetail("response", "code :" + code + ", msg:" + msg);
        return this;
    }

    /**
     * fpnn-service http-failed
     */
    public NetRequestRecord responseFailed(int code, String msg, Throwable throwable){
        mKibana.addTag("httpStatus", "failed");
        mKibana.addDetail("response", "code :" + code + ", msg:" + msg);
        mKibana.addException(throwable);
        return this;
    }

    public void send(){
        mKibana.send();
    }

}
