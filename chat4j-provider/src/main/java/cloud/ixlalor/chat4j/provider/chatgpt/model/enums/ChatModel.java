/*
 * Lists chat completion models as Model constants, each carrying its model identifier string, read
 * through the Lombok-generated getValue.
 */
package cloud.ixlalor.chat4j.provider.chatgpt.model.enums;

import cloud.ixlalor.chat4j.api.Model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * ChatGPT chatCompletion models
 */
@Getter
@RequiredArgsConstructor
public enum ChatModel implements Model {
    GPT_3_5_TURBO("gpt-3.5-turbo");

    private final String value;
}
