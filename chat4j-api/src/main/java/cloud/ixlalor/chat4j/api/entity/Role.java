/*
 * Message roles, each holding the lowercase string sent as a message's role.
 */
package cloud.ixlalor.chat4j.api.entity;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * 对话消息的角色
 */
@Getter
@RequiredArgsConstructor
public enum Role {
    USER("user"),
    ASSISTANT("assistant");

    private final String value;
}
