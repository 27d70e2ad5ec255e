package cloud.ixlalor.chat4j.api;

import okhttp3.sse.EventSourceListener;

/**
 * 流式输出事件监听抽象类，各模型的监听适配器由此扩展
 */
public abstract class AbstractEventSourceListener extends EventSourceListener {
}
