/*
 * Keeps AgentWeb's default web settings and leaves the AgentWeb binding hook empty.
 */
package com.cynenix.qz.weight.web;

import com.just.agentweb.AbsAgentWebSettings;
import com.just.agentweb.AgentWeb;

/**
 * 本应用网页的通用设置：沿用 AgentWeb 的默认设置(JS、DOM 存储、自适应屏幕等)。
 */
public class CommonSettings extends AbsAgentWebSettings {

    @Override
    protected void bindAgentWebSupport(AgentWeb agentWeb) {
    }
}
