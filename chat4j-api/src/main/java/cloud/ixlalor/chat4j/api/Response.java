package cloud.ixlalor.chat4j.api;

/**
 * Chat 响应数据，用于存放调用 大模型 返回的结果
 */
public interface Response {
}
