/*
 * Holds IM user profile fields along with a list of user IDs. The numeric fields start at zero, so
 * an unset gender, birthday, level, role or language reads as 0.
 */
package com.calvario.client.model;

import java.util.List;

public class IMUserParams {

    public List<String> userIDList;
    public String identifier;
    public String nickName;
    public String faceUrl;
    public String selfSignature;
    public String allowType;
    public int gender = 0;       // 性别
    public int birthday = 0;     // 生日
    public String location;   // 地理位置
    public int level = 0;        // 等级
    public int role = 0;         // 角色
    public int language = 0;     // 语言
}
