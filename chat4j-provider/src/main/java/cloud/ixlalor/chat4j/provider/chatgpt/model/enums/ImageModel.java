/*
 * Lists image generation models as Model constants. Each carries its model identifier string, read
 * through the Lombok-generated getValue.
 */
package cloud.ixlalor.chat4j.provider.chatgpt.model.enums;

import cloud.ixlalor.chat4j.api.Model;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * ChatGPT image generation models
 */

@Getter
@RequiredArgsConstructor
public enum ImageModel implements Model {
    DALL_E_2("dall-e-2"),
    DALL_E_3("dall-e-3");

    private final String value;
}
