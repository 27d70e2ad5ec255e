/*
 * Extends Forest's default log handler so that each logged content string gets an AI-chat tag
 * prefix.
 */
package cloud.ixlalor.chat4j.api.forest;

import com.dtflys.forest.logging.DefaultLogHandler;

/**
 * 自定义ai对话日志处理器
 *
 */
public class ChatLogHandler extends DefaultLogHandler {

    @Override
    public void logContent(String content) {
        super.logContent("[AI-Chat] " + content);
    }
}
