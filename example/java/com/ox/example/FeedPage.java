package com.ox.example;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Runs a page file: mounts oxVideo with the page's attributes, makes the page's calls on the
 * component and the module, letting the clock run after each, prints every callback and result as
 * a JSON line, and saves a PNG of the window. "{example}/" in the file stands for the file's folder,
 * as a file URL.
 */
public class FeedPage {

    public static void main(String[] args) throws Exception {
        File pageFile = new File(args.length > 0 ? args[0] : "example/feed.json").getAbsoluteFile();
        String folder = pageFile.getParentFile().toURI().toString();
        String text = new String(Files.readAllBytes(pageFile.toPath()), StandardCharsets.UTF_8).replace("{example}/", folder);
        JSONObject page = JSON.parseObject(text);

        UniPage uni = new UniPage(page.getJSONObject("attrs"), System.out);
        for (Object item : page.getJSONArray("calls")) {
            JSONObject call = (JSONObject) item;
            JSONArray callArgs = call.getJSONArray("args");
            Object result = uni.call(call.getString("target"), call.getString("method"),
                    callArgs == null ? new Object[0] : callArgs.toArray());
            JSONObject line = new JSONObject(true);
            line.put("target", call.getString("target"));
            line.put("call", call.getString("method"));
            line.put("args", callArgs);
            line.put("result", result);
            System.out.println(line.toJSONString());
            uni.run(call.getLongValue("run"));
        }
        File png = new File(page.getString("screenshot"));
        uni.screenshot(png);
        System.out.println("{\"screenshot\":" + JSON.toJSONString(png.getPath()) + "}");
    }
}
