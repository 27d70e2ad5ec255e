/*
 * Enumerates the two image response formats, a URL or base64 JSON, each holding the string
 * returned by getValue.
 */
package cloud.ixlalor.chat4j.provider.chatgpt.model.enums;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * ChatGPT image response formats
 */

@Getter
@RequiredArgsConstructor
public enum ResponseFormat {
    URL("url"),
    B64_JSON("b64_json");

    private final String value;
}
