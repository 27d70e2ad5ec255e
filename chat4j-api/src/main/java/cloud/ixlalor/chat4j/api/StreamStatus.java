package cloud.ixlalor.chat4j.api;

/**
 * 流式消息 处理状态
 */

public enum StreamStatus {
    /**
     * 新增 回调消息
     */
    ADD,
    /**
     * 完成对话
     */
    FINISH,
    /**
     * 错误
     */
    ERROR,
    /**
     * 取消对话
     */
    STOP,
}
