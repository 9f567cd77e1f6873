package com.ralralio.homecontroller.interfaces;

/**
 * 透传监听器
 */
public interface PenetrateListener {
    
    /**
     * 透传成功
     */
    void setSuccseePenetrateListener();
    
    /**
     * 透传失败
     */
    void setFailPenetrateListener(String msg);
    
}
