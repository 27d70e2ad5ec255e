/*
 * Parses each server-sent event's data with fastjson2 as a chat completion chunk and turns its
 * choices into two callbacks that subclasses supply: onMessage for each content delta and
 * onComplete once a choice carries a finish reason. Each event is handled on its own, and no state
 * is kept between events.
 */
package cloud.ixlalor.chat4j.provider.chatgpt.listener;

import cloud.ixlalor.chat4j.api.AbstractEventSourceListener;
import cloud.ixlalor.chat4j.api.entity.Role;
import cloud.ixlalor.chat4j.api.entity.chat.Message;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatChoice;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatgptCompletionResponse;

import com.alibaba.fastjson2.JSON;

import java.util.List;

import javax.annotation.Nullable;

import okhttp3.sse.EventSource;

import org.apache.commons.lang3.StringUtils;

/**
 * gpt event source listener adapter.
 *
 */
@SuppressWarnings("all")
public abstract class AbstractChatgptEventSourceListenerAdapter extends AbstractEventSourceListener {

    @Override
    public void onEvent(@Nullable EventSource eventSource, @Nullable String id, @Nullable String type, @Nullable String data) {
        // Each call parses only this event's data, so every chunk must arrive as one complete JSON
        // object.
        ChatgptCompletionResponse gptResponse = JSON.parseObject(data, ChatgptCompletionResponse.class);
        assert gptResponse != null;
        List<ChatChoice> choices = gptResponse.getChoices();
        // A null or empty choices list produces no callback at all.
        if (null == choices || choices.isEmpty()) return;
        for (ChatChoice choice : choices) {
            Message delta = choice.getDelta();
            // Deltas whose role equals the assistant role value are skipped without any callback,
            // so they never reach onMessage.
            if (Role.ASSISTANT.getValue().equals(delta.getRole())) continue;

            String finishReason = choice.getFinishReason();
            // Any finish reason ("stop", "length", ...) completes the stream; the finishing delta
            // itself is not forwarded, and later choices in the same event are dropped.
            if (StringUtils.isNoneBlank(finishReason)) {
                onComplete();
                break;
            }
            onMessage(delta);
        }
    }

    /**
     * 接收消息时的回调
     *
     * @param delta 消息
     */
    protected abstract void onMessage(Message delta);

    /**
     * 完成后的回调
     */
    protected abstract void onComplete();
}
