package cloud.ixlalor.chat4j.provider.chatgpt.config;

/**
 * The type Const.
 */
public class Const {

    /**
     * The constant Stop_Sign.
     */
    public static final String Stop_Sign = "stop";

    /**
     * The constant Chatgpt_Completion_Uri.
     */
    public static final String Chatgpt_Completion_Uri = "v1/chat/completions";

    /**
     * The constant Chatgpt_Image_Uri.
     */
    public static final String Chatgpt_Image_Uri = "v1/images/generations";
}
