package cloud.ixlalor.base;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Stand-in for the ErrorCode of the cloud.ixlalor base library, which no registry serves: an error
 * code and its message.
 */
@Getter
@AllArgsConstructor
public class ErrorCode {

    /**
     * 错误码
     */
    private final Integer code;

    /**
     * 错误提示
     */
    private final String message;
}
