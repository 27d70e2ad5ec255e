/*
 * Enumerates image dimensions. Each constant's value is a width-by-height string such as 256x256,
 * returned by getValue.
 */
package cloud.ixlalor.chat4j.provider.chatgpt.model.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * ChatGPT image sizes
 */
@Getter
@RequiredArgsConstructor
public enum ImageSize {
    size_256("256x256"),
    size_512("512x512"),
    size_1024("1024x1024");

    private final String value;
}
