/*
 * Prints each streamed delta's content on its own line to standard output and ignores completion.
 */
package cloud.ixlalor.chat4j.provider.chatgpt.listener;

import cloud.ixlalor.chat4j.api.entity.chat.Message;

/**
 * console gpt event.
 */
@SuppressWarnings("all")
public class ConsoleChatgptEventSourceListener extends AbstractChatgptEventSourceListenerAdapter {

    @Override
    protected void onMessage(Message message) {
        System.out.println(message.getContent());
    }

    @Override
    protected void onComplete() {
    }

}
