/*
 * Declares an empty public class with no members of its own.
 */
package com.zennoria.ugirls.wxapi;

public class WXEntryActivity {}
