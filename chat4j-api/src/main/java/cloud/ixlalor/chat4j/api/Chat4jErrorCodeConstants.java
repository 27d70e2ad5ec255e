/*
 * Declares shared Chat4j error codes; CHAT4J_ERROR carries code 1000000.
 */
package cloud.ixlalor.chat4j.api;

import cloud.ixlalor.base.ErrorCode;

public interface Chat4jErrorCodeConstants {

    ErrorCode CHAT4J_ERROR = new ErrorCode(1_000_000, "Chat4j 内部错误");


}
