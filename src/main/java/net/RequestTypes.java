/*
 * Names the REQUEST_TYPE header and its values; the header* constants join them in the form
 * "REQUEST_TYPE:NORMAL". HttpClients' signing interceptors skip only requests whose value is
 * NORMAL.
 */
package net;

public class RequestTypes {
    public static final String typeNormal = "NORMAL";
    public static final String typeEncrypt = "ENCRYPT";
    public static final String typeDownload = "DOWNLOAD";
    public static final String typeUpload = "UPLOAD";
    public static final String typeHeader = "REQUEST_TYPE";
    public static final String headerNormal = typeHeader+":"+typeNormal;
    public static final String headerEncrypt = typeHeader+":"+typeEncrypt;
    public static final String headerDownload = typeHeader+":"+typeDownload;
    public static final String headerUpload = typeHeader+":"+typeUpload;
}
