package com.dorlelix.caicai;

/**
 * Description: 常见问题提醒
 */
public class Problem_Remind {}
