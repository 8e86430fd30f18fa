// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2, V2TIM API), which is not served in a usable form:
// a user profile, filled by the app and kept by setSelfInfo; messages answer their sender's nick name and
// face url from it.
package com.tencent.imsdk.v2;

public class V2TIMUserFullInfo {
    String nickName;
    String faceUrl;
    String selfSignature;
    int gender;
    long birthday;
    int level;
    int role;

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setSelfSignature(String selfSignature) {
        this.selfSignature = selfSignature;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRole(int role) {
        this.role = role;
    }
}
