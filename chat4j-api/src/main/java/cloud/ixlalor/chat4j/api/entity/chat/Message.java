package cloud.ixlalor.chat4j.api.entity.chat;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 对话消息. <br/>
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class Message implements Serializable {

    /**
     * The role of the author of this message, see Role.
     */
    private String role;

    /**
     * The contents of the message.
     */
    private String content;
}
