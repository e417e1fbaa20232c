/*
 * Plain public-field holder for a third-party user's profile and login credentials.
 */
package com.cynenix.qz.third.share;

/**
 * 第三方（微信）授权得到的用户信息
 */
public class ThirdUser {
    public String gender;
    public String iconurl;
    public String name;
    public String unionid;
    public String accessToken;
    public String openid;
}
