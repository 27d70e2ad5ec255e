/*
 * Sends one question through the ChatGPT blender three ways. It first runs a blocking completion
 * and prints the first choice and the usage. It then streams the answer to the console while main
 * waits on a latch for up to 30 seconds. Last, it generates an image from the same text and prints
 * the first url.
 */
package cloud.ixlalor.chat4j.example;

import cloud.ixlalor.chat4j.api.ChatBlender;
import cloud.ixlalor.chat4j.api.entity.Role;
import cloud.ixlalor.chat4j.api.entity.chat.CompletionRequest;
import cloud.ixlalor.chat4j.api.entity.chat.Message;
import cloud.ixlalor.chat4j.api.entity.image.ImageRequest;
import cloud.ixlalor.chat4j.core.factory.ChatFactory;
import cloud.ixlalor.chat4j.provider.SupplierType;
import cloud.ixlalor.chat4j.provider.chatgpt.config.ChatgptConfig;
import cloud.ixlalor.chat4j.provider.chatgpt.config.ChatgptFactory;
import cloud.ixlalor.chat4j.provider.chatgpt.listener.ConsoleChatgptEventSourceListener;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatgptCompletionResponse;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatgptImageResponse;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 示例: 阻塞对话、流式对话和图片生成. <br/>
 * 参数: host (以 / 结尾) key question
 */
public class Chat4jExample {

    public static void main(String[] args) throws InterruptedException {
        // args[0] is the host, args[1] the key and args[2] the question; with fewer than three
        // arguments this throws ArrayIndexOutOfBoundsException.
        ChatgptFactory.instance().setConfig(ChatgptConfig.builder().host(args[0]).key(args[1]).build());
        ChatBlender blender = ChatFactory.acquireChatBlender(SupplierType.CHATGPT);
        CompletionRequest request = CompletionRequest.builder()
                .messages(Collections.singletonList(Message.builder().role(Role.USER.getValue()).content(args[2]).build()))
                .build();

        ChatgptCompletionResponse response = (ChatgptCompletionResponse) blender.completions(request);
        System.out.println("Answer: " + response.getChoices().get(0).getMessage().getContent());
        System.out.println("Usage: " + response.getUsage());

        // 流式输出到控制台，完成时放开等待
        CountDownLatch finished = new CountDownLatch(1);
        // The anonymous subclass keeps the console printing and only adds the latch release when
        // the stream completes.
        blender.completions(request, new ConsoleChatgptEventSourceListener() {
            @Override
            protected void onComplete() {
                finished.countDown();
            }
        });
        // Prints false if the stream has not completed within 30 seconds, and the program then
        // goes on to the image request anyway.
        System.out.println("Stream finished: " + finished.await(30, TimeUnit.SECONDS));

        ChatgptImageResponse image = (ChatgptImageResponse) blender.generateImage(ImageRequest.builder().prompt(args[2]).build());
        System.out.println("Image: " + image.getData().get(0).getUrl());
        // OkHttp 的线程会让 JVM 多停留一分钟，直接退出
        System.exit(0);
    }
}
