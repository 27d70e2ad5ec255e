/*
 * Enumerates image style options. Each constant holds the lowercase string returned by getValue.
 */
package cloud.ixlalor.chat4j.provider.chatgpt.model.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * ChatGPT image styles
 */

@Getter
@RequiredArgsConstructor
public enum Style {
    Vivid("vivid"),
    Nature("natural");


    private final String value;
}
