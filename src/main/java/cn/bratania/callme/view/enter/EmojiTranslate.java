/*
 * The emoji the comment input offers, by name. Comments are typed with ":name:" codes and sent
 * with the unicode characters in their place.
 */
package cn.bratania.callme.view.enter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EmojiTranslate {

    // In the order the emoji panel shows them.
    private static final Map<String, String> EMOJIS = new LinkedHashMap<String, String>();

    static {
        put("smile", 0x1F604);
        put("smiley", 0x1F603);
        put("grin", 0x1F601);
        put("laughing", 0x1F606);
        put("joy", 0x1F602);
        put("sweat_smile", 0x1F605);
        put("blush", 0x1F60A);
        put("relaxed", 0x263A);
        put("wink", 0x1F609);
        put("smirk", 0x1F60F);
        put("heart_eyes", 0x1F60D);
        put("kissing_heart", 0x1F618);
        put("stuck_out_tongue_winking_eye", 0x1F61C);
        put("sunglasses", 0x1F60E);
        put("flushed", 0x1F633);
        put("sleepy", 0x1F62A);
        put("sweat", 0x1F613);
        put("weary", 0x1F629);
        put("cry", 0x1F622);
        put("sob", 0x1F62D);
        put("scream", 0x1F631);
        put("angry", 0x1F620);
        put("rage", 0x1F621);
        put("mask", 0x1F637);
        put("+1", 0x1F44D);
        put("-1", 0x1F44E);
        put("ok_hand", 0x1F44C);
        put("clap", 0x1F44F);
        put("muscle", 0x1F4AA);
        put("pray", 0x1F64F);
        put("fist", 0x270A);
        put("v", 0x270C);
        put("heart", 0x2764);
        put("broken_heart", 0x1F494);
        put("fire", 0x1F525);
        put("star", 0x2B50);
        put("sunny", 0x2600);
        put("tada", 0x1F389);
        put("100", 0x1F4AF);
        put("rose", 0x1F339);
        put("running", 0x1F3C3);
        put("trophy", 0x1F3C6);
    }

    private static void put(String name, int codePoint) {
        EMOJIS.put(name, new String(Character.toChars(codePoint)));
    }

    /**
     * name is given without the colons; an unknown name comes back as ":name:" so the text
     * stays as typed.
     */
    public static String emojiToUnicode(String name) {
        String unicode = EMOJIS.get(name);
        return unicode != null ? unicode : ":" + name + ":";
    }

    static List<String> getNames() {
        return new ArrayList<String>(EMOJIS.keySet());
    }
}
