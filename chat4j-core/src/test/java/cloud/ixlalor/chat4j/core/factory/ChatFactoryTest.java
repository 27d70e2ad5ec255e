/*
 * Each test gets a new MockWebServer, points the ChatGPT config at it and refreshes the factory so
 * the blender is rebuilt for that server. It then queues canned replies, calls the blender and
 * checks both the parsed result and the request the server recorded. The stream helper sends a
 * fixed run of server-sent events and blocks on a latch that the listener's completion releases.
 * The chat config, the factory and Forest's config are reached through static calls and persist
 * between tests, so stop resets the chat config after each one.
 */
package cloud.ixlalor.chat4j.core.factory;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cloud.ixlalor.chat4j.api.AbstractChatBlender;
import cloud.ixlalor.chat4j.api.Chat4jErrorCodeConstants;
import cloud.ixlalor.chat4j.api.ChatBlender;
import cloud.ixlalor.chat4j.api.ChatConfig;
import cloud.ixlalor.chat4j.api.entity.Role;
import cloud.ixlalor.chat4j.api.entity.chat.CompletionRequest;
import cloud.ixlalor.chat4j.api.entity.chat.Message;
import cloud.ixlalor.chat4j.api.entity.image.ImageRequest;
import cloud.ixlalor.chat4j.core.config.SupplierFactory;
import cloud.ixlalor.chat4j.provider.SupplierType;
import cloud.ixlalor.chat4j.provider.chatgpt.config.ChatgptConfig;
import cloud.ixlalor.chat4j.provider.chatgpt.config.ChatgptFactory;
import cloud.ixlalor.chat4j.provider.chatgpt.listener.ConsoleChatgptEventSourceListener;
import cloud.ixlalor.chat4j.provider.chatgpt.listener.DefaultChatgptEventSourceListener;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatgptCompletionResponse;
import cloud.ixlalor.chat4j.provider.chatgpt.model.ChatgptImageResponse;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.dtflys.forest.Forest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.QueueDispatcher;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.sse.EventSourceListener;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.web.servlet.mvc.method.annotation.ResponseBodyEmitter;

/**
 * The jobs of chat4j, run as a caller runs them, against a MockWebServer in place of the ChatGPT API.
 */
class ChatFactoryTest {

    /**
     * Long enough that the masked log shows only its last four characters, "abcd", which
     * httpClientSettings checks.
     */
    private static final String KEY = "sk-test-0123456789abcd";

    /**
     * A whole reply with content "Hello", finish reason "stop" and total_tokens 3, the values
     * blockingCompletion asserts.
     */
    private static final String COMPLETION = "{\"id\":\"c1\",\"object\":\"chat.completion\",\"created\":1,\"model\":\"gpt-3.5-turbo\","
            + "\"choices\":[{\"index\":0,\"message\":{\"role\":\"assistant\",\"content\":\"Hello\"},\"finish_reason\":\"stop\"}],"
            + "\"usage\":{\"prompt_tokens\":1,\"completion_tokens\":2,\"total_tokens\":3}}";

    /**
     * Recreated for every test, so queued replies and recorded requests never carry over from one
     * test to the next.
     */
    private MockWebServer server;

    private ChatBlender blender;

    /**
     * The config is set before refreshBlender so that the blender acquired afterwards is built
     * against this test's server and not a server left from an earlier test.
     */
    @BeforeEach
    void start() throws Exception {
        server = new MockWebServer();
        QueueDispatcher dispatcher = new QueueDispatcher();
        // Answers 404 once the queued replies are used up, where the default would wait forever.
        dispatcher.setFailFast(true);
        server.setDispatcher(dispatcher);
        server.start();
        // server.url("/") gives a host ending in a slash, and the paths asserted below, such as
        // /v1/chat/completions, follow it.
        ChatgptFactory.instance().setConfig(ChatgptConfig.builder().host(server.url("/").toString()).key(KEY).build());
        ChatFactory.refreshBlender(SupplierType.CHATGPT);
        blender = ChatFactory.acquireChatBlender(SupplierType.CHATGPT);
    }

    @AfterEach
    void stop() throws Exception {
        // Puts the default chat config back, since httpClientSettings sets the static one to a
        // read timeout of 7 with no retries, which would otherwise carry into later tests.
        AbstractChatBlender.setChatConfig(ChatConfig.builder().build());
        server.shutdown();
    }

    @Test
    void configureAndAcquire() throws Exception {
        // Without a refresh, acquiring again returns the very same instance, and acquireByName
        // maps "ChatGPT" to CHATGPT.
        assertSame(blender, ChatFactory.acquireChatBlender(SupplierType.CHATGPT));
        assertSame(SupplierType.CHATGPT, SupplierType.CHATGPT.acquireByName("ChatGPT"));
        assertEquals(KEY, SupplierFactory.getChatgptConfig().getKey());

        // A new config reaches callers through refresh: here it sends the calls to proxyUrl.
        ChatgptFactory.instance().setConfig(ChatgptConfig.builder().host("http://unused.invalid/").key(KEY)
                .isProxy(true).proxyUrl(server.url("/proxy/").toString()).build());
        // The no-argument refresh is enough to rebuild the ChatGPT blender from the new config,
        // giving a different instance.
        ChatFactory.refresh();
        ChatBlender proxied = ChatFactory.acquireChatBlender(SupplierType.CHATGPT);
        assertNotSame(blender, proxied);
        server.enqueue(json(COMPLETION));
        proxied.completions(request("Hi"));
        // The proxy url replaces the host entirely: the path starts with /proxy/, and the host in
        // the .invalid domain is never used.
        assertEquals("/proxy/v1/chat/completions", server.takeRequest().getPath());
    }

    @Test
    void blockingCompletion() throws Exception {
        server.enqueue(json(COMPLETION));
        // completions returns the general Response type; the ChatGPT blender's result is a
        // ChatgptCompletionResponse.
        ChatgptCompletionResponse response = (ChatgptCompletionResponse) blender.completions(request("Hi"));
        assertEquals("Hello", response.getChoices().get(0).getMessage().getContent());
        assertEquals("stop", response.getChoices().get(0).getFinishReason());
        assertEquals(3, response.getUsage().getTotalTokens());

        RecordedRequest sent = server.takeRequest();
        assertEquals("/v1/chat/completions", sent.getPath());
        assertEquals("Bearer " + KEY, sent.getHeader("Authorization"));
        JSONObject body = JSON.parseObject(sent.getBody().readUtf8());
        // The request set no max_tokens, so the 2048 comes from a default filled in before
        // sending.
        assertEquals(2048, body.getIntValue("max_tokens"));
        assertEquals("Hi", body.getJSONArray("messages").getJSONObject(0).getString("content"));
    }

    @Test
    void invalidRequestsSendNothingAndServerErrorsGiveNull() {
        // An empty request, one with two messages, a streamed one with no messages and an image
        // request with no prompt each give null, and the count of zero shows none of them reached
        // the server.
        assertNull(blender.completions(CompletionRequest.builder().build()));
        assertNull(blender.completions(CompletionRequest.builder().messages(Arrays.asList(message("a"), message("b"))).build()));
        assertNull(blender.completions(CompletionRequest.builder().build(), new ConsoleChatgptEventSourceListener()));
        assertNull(blender.generateImage(ImageRequest.builder().build()));
        assertEquals(0, server.getRequestCount());

        // The first try and each of the default retries get the error.
        int attempts = ChatConfig.builder().build().getRetryCount() + 1;
        // One 500 is queued for each attempt; with fail-fast on, any call beyond them would get a
        // 404 instead of waiting.
        for (int i = 0; i < attempts; i++) {
            server.enqueue(json("{\"error\":{\"message\":\"boom\"}}").setResponseCode(500));
        }
        // An error on every attempt ends in null, not an exception, and the count shows no call
        // was made beyond the retries.
        assertNull(blender.completions(request("Hi")));
        assertEquals(attempts, server.getRequestCount());
    }

    @Test
    void streamToConsoleSkipsTheRoleDelta() throws Exception {
        // System.out is swapped for a buffer so that what the console listener prints can be
        // compared, and the finally restores it even if the stream fails.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        CountDownLatch done = new CountDownLatch(1);
        try {
            // The override only adds the latch release, so stream can wait for the end of the
            // events.
            stream(new ConsoleChatgptEventSourceListener() {
                @Override
                protected void onComplete() {
                    done.countDown();
                }
            }, done, "stop");
        } finally {
            System.setOut(console);
        }
        // Four chunks were streamed but only two lines printed: the role delta with empty content
        // and the finish chunk with no content print nothing. Line separators are normalised so
        // the check holds on any platform.
        assertEquals("Hello\n world\n", printed.toString().replace(System.lineSeparator(), "\n"));
        // The streaming call marks its body with stream set to true.
        assertTrue(JSON.parseObject(server.takeRequest().getBody().readUtf8()).getBooleanValue("stream"));
    }

    @Test
    void streamIntoEmitter() throws Exception {
        // A reply cut at the token limit ends with "length" and completes the emitter as well.
        for (String finishReason : Arrays.asList("stop", "length")) {
            // A fresh list and latch for each finish reason, so the second round can't pass on the
            // first round's output.
            List<Object> sent = new CopyOnWriteArrayList<>();
            CountDownLatch done = new CountDownLatch(1);
            // send and complete are overridden to record calls instead of writing to an HTTP
            // response; only the two content deltas are expected, not the empty role content.
            ResponseBodyEmitter emitter = new ResponseBodyEmitter() {
                @Override
                public void send(Object object) {
                    sent.add(object);
                }

                @Override
                public void complete() {
                    done.countDown();
                }
            };
            stream(new DefaultChatgptEventSourceListener(emitter), done, finishReason);
            assertEquals(Arrays.asList("Hello", " world"), sent);
        }
    }

    @Test
    void generateImage() throws Exception {
        server.enqueue(json("{\"created\":1,\"data\":[{\"url\":\"http://images.invalid/1.png\"}]}"));
        // Only a prompt is given; the model dall-e-2, size 1024x1024 and n of 1 checked below are
        // filled in as defaults.
        ChatgptImageResponse response = (ChatgptImageResponse) blender.generateImage(ImageRequest.builder().prompt("A cat").build());
        assertEquals("http://images.invalid/1.png", response.getData().get(0).getUrl());

        RecordedRequest sent = server.takeRequest();
        assertEquals("/v1/images/generations", sent.getPath());
        JSONObject body = JSON.parseObject(sent.getBody().readUtf8());
        assertEquals("dall-e-2", body.getString("model"));
        assertEquals("1024x1024", body.getString("size"));
        assertEquals(1, body.getIntValue("n"));
    }

    @Test
    void httpClientSettings() throws Exception {
        // The assertions below show that the read timeout is taken in seconds (7 becomes 7000 ms)
        // and that refreshing pushes both values into Forest's global config.
        AbstractChatBlender.setChatConfig(ChatConfig.builder().readTimeout(7).retryCount(0).build());
        ChatFactory.refreshBlender(SupplierType.CHATGPT);
        AbstractChatBlender configured = (AbstractChatBlender) ChatFactory.acquireChatBlender(SupplierType.CHATGPT);
        assertEquals(7000, Forest.config().getReadTimeout());
        assertEquals(0, Forest.config().getMaxRetryCount());

        List<Integer> readTimeouts = new CopyOnWriteArrayList<>();
        // The added interceptor records the read timeout of each call it sees; a single entry of
        // 7000 shows that the streamed call went through this client once, with the 7-second
        // timeout.
        configured.addInterceptor(chain -> {
            readTimeouts.add(chain.readTimeoutMillis());
            return chain.proceed(chain.request());
        });
        blender = configured;
        CountDownLatch done = new CountDownLatch(1);
        // The masked header line is logged to System.err and captured there: it must show
        // "****abcd" and never the whole key, while the server still receives the full Bearer
        // header.
        String log = captureErr(() -> stream(new ConsoleChatgptEventSourceListener() {
            @Override
            protected void onComplete() {
                done.countDown();
            }
        }, done, "stop"));
        assertEquals(Arrays.asList(7000), readTimeouts);
        assertTrue(log.contains("****" + KEY.substring(KEY.length() - 4)), log);
        assertFalse(log.contains(KEY), log);
        assertEquals("Bearer " + KEY, server.takeRequest().getHeader("Authorization"));

        server.enqueue(json(COMPLETION));
        // The blocking path also logs to System.err, under an "[AI-Chat]" prefix.
        assertTrue(captureErr(() -> blender.completions(request("Hi"))).contains("[AI-Chat]"));
    }

    @Test
    void errorCode() {
        assertEquals(1_000_000, Chat4jErrorCodeConstants.CHAT4J_ERROR.getCode());
        assertEquals("Chat4j 内部错误", Chat4jErrorCodeConstants.CHAT4J_ERROR.getMessage());
    }

    /**
     * Streams a reply of a role-only delta, "Hello", " world" and the finish reason, and waits for the end.
     */
    private void stream(EventSourceListener listener, CountDownLatch done, String finishReason) throws Exception {
        // Each event is "data: " plus JSON and a blank line; the stream ends with the [DONE]
        // marker after the chunk that carries the finish reason.
        server.enqueue(new MockResponse().setHeader("Content-Type", "text/event-stream").setBody(
                chunk("{\"role\":\"assistant\",\"content\":\"\"}", null) + chunk("{\"content\":\"Hello\"}", null)
                        + chunk("{\"content\":\" world\"}", null) + chunk("{}", "\"" + finishReason + "\"") + "data: [DONE]\n\n"));
        // The latch, not the return of this call, marks the end of the stream; the five-second
        // bound turns a listener that never completes into a failed assert instead of a hung test.
        blender.completions(request("Hi"), listener);
        assertTrue(done.await(5, SECONDS));
    }

    /**
     * finishReason is spliced in as raw JSON text: pass null for a JSON null, or a quoted string
     * such as "\"stop\"".
     */
    private static String chunk(String delta, String finishReason) {
        return "data: {\"object\":\"chat.completion.chunk\",\"choices\":[{\"index\":0,\"delta\":" + delta
                + ",\"finish_reason\":" + finishReason + "}]}\n\n";
    }

    /**
     * Like Runnable but allowed to throw, so captureErr can wrap calls that throw checked
     * exceptions.
     */
    private interface Call {
        void run() throws Exception;
    }

    /**
     * Restores System.err in the finally even when the call throws; the captured bytes are decoded
     * in the platform's default charset.
     */
    private static String captureErr(Call call) throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream logged = new ByteArrayOutputStream();
        System.setErr(new PrintStream(logged, true));
        try {
            call.run();
        } finally {
            System.setErr(err);
        }
        return logged.toString();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static Message message(String content) {
        return Message.builder().role(Role.USER.getValue()).content(content).build();
    }

    private static CompletionRequest request(String content) {
        return CompletionRequest.builder().messages(Arrays.asList(message(content))).build();
    }
}
