package com.umeng.xp.ads;

/**
 * Passed to ViewActionListener.onAction to say what a view action did.
 */
public enum ActionType {
    OPEN(), // 打开应用或者链接页面
    DOWNLOAD(), // 启动下载
    BROWSE(), // 弹出浏览器
    PHONE(), // 打电话
    NEW()
}
