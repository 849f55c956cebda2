/*
 * Serializes text, voice and image message bodies to JSON with fastjson, each tagged with version
 * 1.
 */
package message;

import com.alibaba.fastjson.JSON;
import com.elrivia.doctorletter.model.data.json.MsgImageJson;
import com.elrivia.doctorletter.model.data.json.MsgTextJson;
import com.elrivia.doctorletter.model.data.json.MsgVoiceJson;

import app.util.ImageUtils;

public class MessageJsonBuilder {

    public static String buildTextJson(String content) {
        MsgTextJson v = new MsgTextJson();
        v.setVer(1);
        v.setContent(content);
        return JSON.toJSONString(v);
    }

    /**
     * The voice length is stored as given, in seconds, as a float.
     */
    public static String buildVoiceJson(String url, float seconds) {
        MsgVoiceJson v = new MsgVoiceJson();
        v.setVer(1);
        v.setUrl(url);
        v.setTime(seconds);
        return JSON.toJSONString(v);
    }

    public static String buildImageJson(String url, String path) {
        MsgImageJson v = new MsgImageJson();
        v.setVer(1);
        v.setUrl(url);

        // Width and height are read from the local file at path, as index 0 and 1 of the size
        // array. The url is only stored.
        int[] size = ImageUtils.getImageSize(path);
        v.setW(size[0]);
        v.setH(size[1]);
        return JSON.toJSONString(v);
    }
}
