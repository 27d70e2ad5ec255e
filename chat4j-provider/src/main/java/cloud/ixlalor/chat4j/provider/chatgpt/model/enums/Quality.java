/*
 * Enumerates image quality options, each holding the lowercase string returned by getValue.
 */
package cloud.ixlalor.chat4j.provider.chatgpt.model.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * ChatGPT image quality
 */

@Getter
@RequiredArgsConstructor
public enum Quality {
    HD("hd"),
    Standard("standard");

    private final String value;
}
