/*
 * Carries the username and pwd for a login request, with no methods.
 */
package com.zennoria.ugirls.bean;

/**
 * desc ：登录请求bean
 */
public class LoginBean {
    public String username;
    public String pwd;
}
