package cloud.ixlalor.chat4j.api.entity.callback;

/**
 * 响应回调接口. <br/>
 *
 */
@FunctionalInterface
public interface CallBack {

    /**
     * 回调方法
     */
    void callBack(String answer);
}
