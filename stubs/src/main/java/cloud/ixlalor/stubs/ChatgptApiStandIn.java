/*
 * Answers the chat completion and image generation calls of the ChatGPT provider, with replies
 * built from the request itself.
 */
package cloud.ixlalor.stubs;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONArray;
import com.alibaba.fastjson2.JSONException;
import com.alibaba.fastjson2.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ChatGPT API, which can't be reached from here: it is not the real service. It
 * listens on 127.0.0.1 at the port given as the first argument (default 8089) until stopped, and
 * serves, to callers with a bearer key, chat completions whose reply echoes the last message
 * (whole, or streamed as server-sent events) and image generations of blank PNGs.
 */
public class ChatgptApiStandIn {

    private static final Pattern Image_Size = Pattern.compile("\\d{1,4}x\\d{1,4}");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/chat/completions", exchange -> authorized(exchange, ChatgptApiStandIn::completions));
        server.createContext("/v1/images/generations", exchange -> authorized(exchange, ChatgptApiStandIn::images));
        server.createContext("/images/", ChatgptApiStandIn::image);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("ChatGPT API stand-in listening on http://127.0.0.1:" + port + "/");
    }

    /**
     * Answers 401 without a bearer key and 400 for a body that is not JSON, else hands on.
     */
    private static void authorized(HttpExchange exchange, HttpHandler handler) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Any non-empty bearer value is accepted here, unlike the ChatGPT API, which answers 401
        // to a key it does not recognise.
        if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).trim().isEmpty()) {
            error(exchange, 401, "You didn't provide an API key.");
            return;
        }
        try {
            handler.handle(exchange);
        } catch (JSONException ex) {
            error(exchange, 400, "We could not parse the JSON body of your request.");
        }
    }

    private static void completions(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(exchange.getRequestBody());
        JSONArray messages = request == null ? null : request.getJSONArray("messages");
        if (messages == null || messages.isEmpty()) {
            error(exchange, 400, "'messages' is a required property");
            return;
        }
        String reply = "Echo: " + messages.getJSONObject(messages.size() - 1).getString("content");
        String[] words = reply.split("\\s+");
        String id = "chatcmpl-" + UUID.randomUUID();
        long created = System.currentTimeMillis() / 1000;
        String model = request.getString("model");
        if (request.getBooleanValue("stream")) {
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                chunk(out, id, created, model, JSONObject.of("role", "assistant", "content", ""), null);
                for (int i = 0; i < words.length; i++) {
                    chunk(out, id, created, model, JSONObject.of("content", (i == 0 ? "" : " ") + words[i]), null);
                }
                chunk(out, id, created, model, new JSONObject(), "stop");
                out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        int n = request.getIntValue("n", 1);
        JSONArray choices = new JSONArray();
        for (int i = 0; i < n; i++) {
            choices.add(JSONObject.of("index", i, "message", JSONObject.of("role", "assistant", "content", reply), "finish_reason", "stop"));
        }
        int promptTokens = 0;
        for (int i = 0; i < messages.size(); i++) {
            // Tokens are counted here as whitespace-separated words, unlike the ChatGPT API, whose
            // counts come from its tokenizer.
            promptTokens += messages.getJSONObject(i).getString("content").trim().split("\\s+").length;
        }
        int completionTokens = words.length * n;
        JSONObject usage = JSONObject.of("prompt_tokens", promptTokens, "completion_tokens", completionTokens, "total_tokens", promptTokens + completionTokens);
        send(exchange, 200, JSONObject.of("id", id, "object", "chat.completion", "created", created, "model", model, "choices", choices, "usage", usage));
    }

    private static void chunk(OutputStream out, String id, long created, String model, JSONObject delta, String finishReason) throws IOException {
        JSONObject choice = JSONObject.of("index", 0, "delta", delta);
        choice.put("finish_reason", finishReason);
        JSONObject chunk = JSONObject.of("id", id, "object", "chat.completion.chunk", "created", created, "model", model, "choices", JSONArray.of(choice));
        out.write(("data: " + chunk.toJSONString() + "\n\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static void images(HttpExchange exchange) throws IOException {
        JSONObject request = JSON.parseObject(exchange.getRequestBody());
        String prompt = request == null ? null : request.getString("prompt");
        if (prompt == null || prompt.isEmpty()) {
            error(exchange, 400, "'prompt' is a required property");
            return;
        }
        String size = Objects.toString(request.getString("size"), "1024x1024");
        // Any size of up to four digits a side passes here, unlike the ChatGPT API, which accepts
        // only a fixed list of sizes for each model.
        if (!Image_Size.matcher(size).matches()) {
            error(exchange, 400, size + " is not one of the supported sizes");
            return;
        }
        boolean b64 = "b64_json".equals(request.getString("response_format"));
        String png = b64 ? Base64.getEncoder().encodeToString(png(size)) : null;
        JSONArray data = new JSONArray();
        for (int i = 0; i < request.getIntValue("n", 1); i++) {
            data.add(b64 ? JSONObject.of("b64_json", png)
                    : JSONObject.of("url", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/images/" + size + ".png"));
        }
        send(exchange, 200, JSONObject.of("created", System.currentTimeMillis() / 1000, "data", data));
    }

    /**
     * Serves the blank PNG that an image url names, such as /images/1024x1024.png.
     */
    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        if (!name.endsWith(".png") || !Image_Size.matcher(name.substring(0, name.length() - 4)).matches()) {
            error(exchange, 404, "No such image.");
            return;
        }
        byte[] bytes = png(name.substring(0, name.length() - 4));
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * A blank PNG of the given size, such as 1024x1024.
     */
    private static byte[] png(String size) throws IOException {
        String[] sides = size.split("x");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(Integer.parseInt(sides[0]), Integer.parseInt(sides[1]), BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        send(exchange, status, JSONObject.of("error", JSONObject.of("message", message, "type", "invalid_request_error")));
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        byte[] bytes = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
