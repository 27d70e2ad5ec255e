/*
 * Checks an object against its Bean Validation constraints through one shared validator, logs each
 * violation found and reports only whether there were none.
 */
package cloud.ixlalor.chat4j.api;

import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.Validation;
import javax.validation.Validator;

import lombok.experimental.UtilityClass;
import lombok.extern.slf4j.Slf4j;

/**
 * 请求参数校验
 */
@Slf4j
@UtilityClass
public class ValidProvider {

    private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

    /**
     * 按分组校验对象，记录每一处不合法的参数
     *
     * @param object 待校验对象
     * @param groups 校验分组
     * @return 全部合法时返回 true
     */
    public static boolean validate(Object object, Class<?>... groups) {
        // An empty groups array makes Bean Validation check the Default group.
        Set<ConstraintViolation<Object>> violations = VALIDATOR.validate(object, groups);
        for (ConstraintViolation<Object> violation : violations) {
            log.error("[Chat4j] invalid request, {} {}", violation.getPropertyPath(), violation.getMessage());
        }
        return violations.isEmpty();
    }
}
