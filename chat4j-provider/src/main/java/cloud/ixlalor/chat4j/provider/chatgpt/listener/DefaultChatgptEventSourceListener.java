/*
 * Forwards each streamed delta's content to a Spring ResponseBodyEmitter that is given at
 * construction, and completes that emitter when the stream finishes.
 */
package cloud.ixlalor.chat4j.provider.chatgpt.listener;

import cloud.ixlalor.chat4j.api.entity.chat.Message;

import java.io.IOException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitter;

/**
 * Event source listener.
 *
 */
@SuppressWarnings("all")
@Slf4j
@RequiredArgsConstructor
public class DefaultChatgptEventSourceListener extends AbstractChatgptEventSourceListenerAdapter {

    private final ResponseBodyEmitter emitter;

    @Override
    protected void onMessage(Message message) {
        try {
            emitter.send(message.getContent());
        } catch (IOException e) {
            // A failed send is logged and swallowed, so later deltas are still sent and onComplete
            // still runs.
            log.error("[Chat4j] An error occurred while streaming a reply back message");
        }
    }

    @Override
    protected void onComplete() {
        // Runs once a choice carries a finish reason.
        emitter.complete();
    }

}
