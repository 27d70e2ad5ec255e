package cloud.ixlalor.chat4j.api;

/**
 * Implementations give the model name through getValue().
 */
public interface Model {

    /**
     * 模型
     * @return Model Name
     */
    String getValue();
}
